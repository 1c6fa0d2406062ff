/*
 * Holds the data of a ChallengeRequest that completes an HTML challenge. It adds the required
 * challengeHTMLDataEntry string to the shared transaction identifiers, protocol version, counter
 * and optional app URL. messageExtension is null unless a list is passed.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.AcsMessageExtension
import java.util.UUID

data class HtmlChallengeCompleteRequest(
    override val threeDSServerTransactionId: String,
    override val acsTransactionId: String,
    override val messageVersion: ProtocolVersion,
    override val sdkTransactionId: UUID,
    override val sdkCounterStoA: Int,
    override val threeDsRequestorAppURL: String?,
    val challengeHTMLDataEntry: String,
    override val messageExtension: List<AcsMessageExtension>? = null
) : ChallengeRequest()
