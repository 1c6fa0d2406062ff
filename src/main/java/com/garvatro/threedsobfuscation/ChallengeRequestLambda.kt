/*
 * Captures one ChallengeRequest; each call suspends while the given ChallengeSubmitter sends that
 * captured request and returns its Wrapper.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeRequest

class ChallengeRequestLambda(val request: ChallengeRequest) : suspend (ChallengeSubmitter) -> Wrapper {
    override suspend operator fun invoke(submitter: ChallengeSubmitter) =
        submitter.sendChallengeRequest(request)
}
