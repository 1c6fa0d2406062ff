package com.garvatro.threedsobfuscation

internal class ChallengeErrorEmitter(
    private val host: AuthenticationViewModel
) {
    /**
     * Sends a transaction-timeout challenge error, and marks the session complete only after the
     * send returns.
     */
    suspend operator fun invoke() {
        val challengeParameters = host.authenticationDetailsRepository.challengeParameters()
        val error = host.challengeMappers.buildChallengeError(
            challengeParameters,
            TimeoutErrors.transactionTimeout
        )
        host.challengeInteractor.sendChallengeError(error)
        host.notifySessionComplete()
    }
}
