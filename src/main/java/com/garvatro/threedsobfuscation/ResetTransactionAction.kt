package com.garvatro.threedsobfuscation

internal class ResetTransactionAction(private val controller: NativeChallengeFragment) : () -> Unit {
    override fun invoke() {
        controller.scrollSubmitIntoView()
    }
}
