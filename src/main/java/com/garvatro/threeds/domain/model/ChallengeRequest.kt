/*
 * Sealed base for challenge requests, requiring every request kind to supply the transaction
 * identifiers, protocol version and SDK-to-ACS counter; the requestor app URL and message
 * extensions may be null.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.AcsMessageExtension
import java.util.UUID

sealed class ChallengeRequest {
    abstract val threeDSServerTransactionId: String
    abstract val acsTransactionId: String
    abstract val messageVersion: ProtocolVersion
    abstract val sdkTransactionId: UUID
    abstract val sdkCounterStoA: Int
    abstract val threeDsRequestorAppURL: String?
    abstract val messageExtension: List<AcsMessageExtension>?
}
