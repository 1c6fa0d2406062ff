/*
 * Wraps the fragment's scrollSubmitIntoView call as a no-argument function.
 */
package com.garvatro.threedsobfuscation

internal class ScrollSubmitIntoViewAction(private val controller: NativeChallengeFragment) : () -> Unit {

    override fun invoke() {
        controller.scrollSubmitIntoView()
    }
}
