/*
 * Saves the suspended state of AuthenticationViewModel.onChallengeTimerExpired and, on resumption,
 * re-enters that function with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Kotlin coroutine state-machine continuation for AuthenticationViewModel.onChallengeTimerExpired.
class ChallengeTimerExpiredContinuation(
    val owner: AuthenticationViewModel,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var stateMachine: AuthenticationViewModel? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit on label marks the re-entry as a resumption of the saved state.
        this.label = this.label or Integer.MIN_VALUE
        return owner.onChallengeTimerExpired(this)
    }
}
