/*
 * Suspends for delayMillis and then calls onChallengeTimerExpired. If the coroutine is cancelled
 * during the delay, that call never happens.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.delay

internal class DelayedInvokeLambda(
    val delayMillis: Long,
    val target: AuthenticationViewModel
) {
    suspend operator fun invoke() {
        delay(delayMillis)
        target.onChallengeTimerExpired()
    }
}
