package com.garvatro.threedsobfuscation

internal class ResetChallengeAction(private val controller: NativeChallengeFragment) : () -> Unit {

    override fun invoke() {
        controller.scrollSubmitIntoView()
    }
}
