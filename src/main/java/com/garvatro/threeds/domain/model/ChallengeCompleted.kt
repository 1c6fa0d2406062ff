/*
 * Carries a finished challenge's identifiers, protocol version and acsCounterAtoS, which it
 * overrides from ChallengeResponse, plus the transaction status string.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import java.util.UUID

data class ChallengeCompleted(
    override val threeDSServerTransactionId: String,
    override val acsTransactionId: String,
    override val messageVersion: ProtocolVersion,
    override val sdkTransactionId: UUID,
    override val acsCounterAtoS: Int,
    val transactionStatus: String
) : ChallengeResponse()
