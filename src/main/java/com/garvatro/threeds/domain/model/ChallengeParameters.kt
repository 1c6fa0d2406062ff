/*
 * Bundles a challenge's identifiers, protocol version and sdkCounterStoA. Only the requestor app
 * URL and the DS transaction ID may be null.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import java.util.UUID

data class ChallengeParameters(
    val threeDsServerTransactionId: String,
    val acsTransactionId: String,
    val messageVersion: ProtocolVersion,
    val sdkTransactionId: UUID,
    val sdkCounterStoA: Int,
    val threeDsRequestorAppURL: String?,
    val dsTransactionId: String?
)
