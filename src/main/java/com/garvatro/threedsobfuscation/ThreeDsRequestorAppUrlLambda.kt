/*
 * Returns the request's threeDsRequestorAppURL only when it is non-null and passes
 * ChallengeJsonUtils.isValidHttpUrl. Otherwise it returns null, so a URL that fails that check is
 * dropped instead of being passed on.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeRequest

class ThreeDsRequestorAppUrlLambda(val request: ChallengeRequest) :
    () -> String? {
    override operator fun invoke(): String? {
        val appUrl = request.threeDsRequestorAppURL
        return if (appUrl != null && ChallengeJsonUtils.isValidHttpUrl(appUrl)) appUrl else null
    }
}
