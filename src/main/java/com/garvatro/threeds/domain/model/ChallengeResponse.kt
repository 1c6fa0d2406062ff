/*
 * Sealed base for challenge responses, requiring every response kind to supply the transaction
 * identifiers, protocol version and ACS-to-SDK counter.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import java.util.UUID

sealed class ChallengeResponse {
    abstract val threeDSServerTransactionId: String
    abstract val acsTransactionId: String
    abstract val messageVersion: ProtocolVersion
    abstract val sdkTransactionId: UUID
    abstract val acsCounterAtoS: Int
}
