package com.garvatro.threedsobfuscation

/** Factory for ChallengeFragment instances. */
internal object ChallengeFragmentFactoryLambda : () -> ChallengeFragment {
    /**
     * A new ChallengeFragment is built on every call.
     */
    override fun invoke(): ChallengeFragment = ChallengeFragment()
}
