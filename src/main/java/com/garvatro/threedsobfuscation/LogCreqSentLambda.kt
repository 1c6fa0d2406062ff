/*
 * Function object that forwards each sent challenge request to the event logger.
 */
package com.garvatro.threedsobfuscation

@ObfuscateMe
internal object LogCreqSentLambda : (ChallengeRequestMessage) -> Unit {
    override fun invoke(challengeRequest: ChallengeRequestMessage) {
        ThreeDSEventLogger.logCreqSent(challengeRequest)
    }
}
