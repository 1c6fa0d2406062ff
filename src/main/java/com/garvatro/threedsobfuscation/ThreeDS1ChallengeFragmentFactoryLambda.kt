package com.garvatro.threedsobfuscation

/** Factory for ThreeDS1ChallengeFragment instances. */
internal object ThreeDS1ChallengeFragmentFactoryLambda : () -> ThreeDS1ChallengeFragment {
    /**
     * A new ThreeDS1ChallengeFragment is built on every call.
     */
    override fun invoke(): ThreeDS1ChallengeFragment = ThreeDS1ChallengeFragment()
}
