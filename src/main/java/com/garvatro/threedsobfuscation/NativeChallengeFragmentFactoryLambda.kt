/*
 * A singleton factory that builds a new NativeChallengeFragment on every call.
 */
package com.garvatro.threedsobfuscation

internal object NativeChallengeFragmentFactoryLambda : () -> NativeChallengeFragment {
    override fun invoke(): NativeChallengeFragment = NativeChallengeFragment()
}
