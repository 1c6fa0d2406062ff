/*
 * Carries the data of a resend challenge request, overriding the properties that ChallengeRequest
 * declares, so it can be used wherever a ChallengeRequest is expected.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.AcsMessageExtension
import java.util.UUID

/**
 * Only messageExtension has a default, null, so callers may omit it; threeDsRequestorAppURL is
 * nullable but must still be passed.
 */
data class ResendChallengeRequest(
    override val threeDSServerTransactionId: String,
    override val acsTransactionId: String,
    override val messageVersion: ProtocolVersion,
    override val sdkTransactionId: UUID,
    override val sdkCounterStoA: Int,
    override val threeDsRequestorAppURL: String?,
    override val messageExtension: List<AcsMessageExtension>? = null
) : ChallengeRequest()
