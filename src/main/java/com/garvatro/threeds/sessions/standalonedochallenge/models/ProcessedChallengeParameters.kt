/*
 * Mutable holder for a challenge's protocol version, its ACS and 3DS Server transaction IDs, and
 * an optional ACS URL and EC public key.
 */
package com.garvatro.threeds.sessions.standalonedochallenge.models

import androidx.annotation.RestrictTo
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import java.security.interfaces.ECPublicKey

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class ProcessedChallengeParameters(
    var protocolVersion: ProtocolVersion,
    var acsTransactionId: String,
    var threeDsServerTransactionId: String,
    var acsUrl: String? = null,
    var acsPublicKey: ECPublicKey? = null
)
