/*
 * Turns the optional whitelisting flag of a native challenge completion request into an ACS yes/no
 * indicator.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsYesNoIndicator
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.NativeChallengeCompleteRequest

/** Maps the whitelisting data entry of a native challenge completion to an [AcsYesNoIndicator]. */
internal class WhitelistingIndicatorLambda(
    private val challengeRequest: ChallengeRequest,
    private val owner: ChallengeResponseParser
) : () -> AcsYesNoIndicator? {

    override fun invoke(): AcsYesNoIndicator? {
        // Requires a NativeChallengeCompleteRequest; any other ChallengeRequest throws
        // ClassCastException here.
        val whitelistingDataEntry = (challengeRequest as NativeChallengeCompleteRequest)
            .whitelistingDataEntry
        // This is a three-way mapping: true gives YES, false gives NO, and an absent entry stays
        // null rather than becoming NO.
        return if (whitelistingDataEntry != null) {
            if (whitelistingDataEntry) {
                AcsYesNoIndicator.YES
            } else {
                AcsYesNoIndicator.NO
            }
        } else {
            null
        }
    }
}
