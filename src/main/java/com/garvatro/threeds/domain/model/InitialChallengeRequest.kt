/*
 * Holds a ChallengeRequest with only the shared transaction identifiers, protocol version, counter
 * and optional requestor app URL, and no entered challenge data. messageExtension stays null
 * unless a list is passed.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.AcsMessageExtension
import java.util.UUID

data class InitialChallengeRequest(
    override val threeDSServerTransactionId: String,
    override val acsTransactionId: String,
    override val messageVersion: ProtocolVersion,
    override val sdkTransactionId: UUID,
    override val sdkCounterStoA: Int,
    override val threeDsRequestorAppURL: String?,
    override val messageExtension: List<AcsMessageExtension>? = null,
) : ChallengeRequest()
