/*
 * When run as a coroutine block, builds challenge parameters, maps them with the transaction
 * timeout into an error, sends it, then ends the session.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope

internal class ChallengeErrorEmitter(
    private val authenticationViewModel: AuthenticationViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val challengeParameters = authenticationViewModel.authenticationDetailsRepository.createChallengeParameters()
        val error = authenticationViewModel.challengeMappers.buildChallengeError(
            challengeParameters,
            TimeoutErrors.transactionTimeout
        )
        authenticationViewModel.challengeInteractor.sendChallengeError(error)
        // Runs only after sendChallengeError returns, so if that call throws, the session is not
        // marked complete.
        authenticationViewModel.notifySessionComplete()
    }
}
