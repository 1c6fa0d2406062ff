/*
 * Keeps a minimum gap of retryDelayMs between the start of an outcome's action and the posting of
 * the state, counting the time the action takes toward that gap.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Runs the outcome's action, waits for what is left of the retry delay, then posts the resulting state.
internal class PollingDelayLambda(
    val owner: AuthenticationViewModel,
    val outcome: ChallengeOperation
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val delayMs: Long = owner.retryDelayMs
        val startTime: Long = System.currentTimeMillis()
        val sdkFailure: SdkFailure = when (outcome) {
            is TerminalOutcome -> owner.doChallengeAction(outcome)
            is PendingOutcome -> owner.reportChallengeError(outcome)
            else -> throw NoWhenBranchMatchedException()
        }

        val elapsedTime: Long = System.currentTimeMillis() - startTime
        // With a 2000 ms delay and an action taking 500 ms, the remainder is 1500 ms. If the
        // action takes as long as the delay or longer, the state is posted at once.
        val remainingDelayMs = delayMs - elapsedTime
        if (remainingDelayMs > 0) {
            delay(remainingDelayMs)
        }
        owner.postAuthenticationState(sdkFailure)
    }
}
