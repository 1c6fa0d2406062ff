/*
 * Supplies a new ChallengeWebViewFragment on each call, always constructed with the argument 0.
 */
package com.garvatro.threedsobfuscation

/**
 * Creates a new [ChallengeWebViewFragment]
 */
internal object ChallengeWebViewFragmentFactory : () -> ChallengeWebViewFragment {
    override operator fun invoke(): ChallengeWebViewFragment = ChallengeWebViewFragment(0)
}
