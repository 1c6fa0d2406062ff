package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeError

/**
 * Builds a request that sends the given challenge error
 */
internal fun challengeInvocation(
    error: ChallengeError
): suspend ChallengeSubmitter.() -> Wrapper = {
    sendChallengeError(challengeError = error)
}
