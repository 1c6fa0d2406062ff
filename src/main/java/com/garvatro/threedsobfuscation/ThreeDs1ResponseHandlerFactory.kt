package com.garvatro.threedsobfuscation

/**
 * Wraps the ACS URL in ThreeDs1ChallengeResultHandler without validating it.
 */
internal object ThreeDs1ResponseHandlerFactory : (String) -> (ThreeDs1ChallengeResultHandler) {
    override fun invoke(acsUrl: String) = ThreeDs1ChallengeResultHandler(acsUrl)
}
