package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.AcsMessageExtension
import java.util.UUID

/**
 * Represents the corresponding SDK response message from a native challenge
 */
data class NativeChallengeCompleteRequest(
    override val threeDSServerTransactionId: String,
    override val acsTransactionId: String,
    override val messageVersion: ProtocolVersion,
    override val sdkTransactionId: UUID,
    override val sdkCounterStoA: Int,
    override val threeDsRequestorAppURL: String?,

    val challengeDataEntry: String?,
    var whitelistingDataEntry: Boolean? = null,
    override val messageExtension: List<@JvmSuppressWildcards AcsMessageExtension>? = null,
) : ChallengeRequest()
