package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ThreeDS1ChallengeParameters
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.domain.model.toAuthenticationResult
import kotlinx.coroutines.delay

/**
 * Runs the 3DS1 challenge and completes authentication once at least the
 * configured delay has passed since the start.
 */
internal class AwaitAuthenticationResult constructor(
    private val owner: AuthenticationViewModel,
    private val pares: String
) {
    suspend operator fun invoke() {
        val delayTimeMs = owner.retryDelayMs
        val startTimeMs = System.currentTimeMillis()
        val result: AuthenticationResult = try {
            val challengeResultParser = owner.challengeResultParser
            val repository = owner.authenticationDetailsRepository
            // Fails with InternalError4006 before the challenge data is read.
            if (!repository.sessionActive) {
                throw InternalSdkException(InternalError4006.instance, "Session not available")
            }
            challengeResultParser.toThreeDS1ChallengeResult(
                ThreeDS1ChallengeParameters(repository.threeDsServerTransactionId!!),
                pares
            ).toAuthenticationResult()
        } catch (throwable: ThreeDSException) {
            // Only ThreeDSException becomes an error result; other exceptions propagate and skip
            // completion.
            throwable.toAuthenticationError()
        }
        // With retryDelayMs 2000 and a 500 ms challenge, this waits 1500 ms. A slower challenge
        // adds no wait.
        val remainingDelayMs = delayTimeMs - (System.currentTimeMillis() - startTimeMs)
        if (remainingDelayMs > 0L) {
            delay(remainingDelayMs)
        }
        // Runs for both successful and error results.
        owner.postAuthenticationState(owner.completeAuthentication(result))
    }
}
