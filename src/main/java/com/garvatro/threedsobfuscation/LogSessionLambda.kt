package com.garvatro.threedsobfuscation

@ObfuscateMe
internal object LogCreqSentLambda : (ChallengeRequestMessage) -> Unit {
    /**
     * Sends every outgoing challenge request to the event logger.
     */
    override fun invoke(p1: ChallengeRequestMessage) {
        ThreeDSEventLogger.logCreqSent(p1)
    }
}
