package com.garvatro.threedsobfuscation

/** Factory for ChallengeFragment instances. */
object ChallengeFragmentFactoryLambda : () -> Any {
    /**
     * A new ChallengeFragment is built on every call.
     */
    override fun invoke(): Any = ChallengeFragment()
}
