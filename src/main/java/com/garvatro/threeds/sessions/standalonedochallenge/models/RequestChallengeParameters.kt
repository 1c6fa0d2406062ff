/*
 * Immutable value type that groups a challenge request's message version, root certificate
 * strings, both transaction IDs, ACS reference number and signed content.
 */
package com.garvatro.threeds.sessions.standalonedochallenge.models

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal data class RequestChallengeParameters(
    val messageVersion: String,
    val directoryServerRootCertificates: List<String>,
    val threeDSServerTransactionID: String,
    val acsTransactionID: String,
    val acsRefNumber: String,
    val acsSignedContent: String
)
