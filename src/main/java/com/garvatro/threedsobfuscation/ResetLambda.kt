package com.garvatro.threedsobfuscation

/**
 * Ignores its processor argument and only logs that a 3DS1 challenge was requested.
 */
internal object ResetLambda : (ThreeDsChallengeProcessor) -> Unit {
    override fun invoke(it: ThreeDsChallengeProcessor) {
        ThreeDSEventLogger.logThreeDS1ChallengeRequested()
    }
}
