package com.garvatro.threedsobfuscation

/**
 * Each call builds a new NativeChallengeFragment; no instance is shared.
 */
object NativeChallengeFragmentFactoryLambda : () -> Any {
    override fun invoke(): Any = NativeChallengeFragment()
}
