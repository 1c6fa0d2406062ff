package com.garvatro.threedsobfuscation

internal class ChallengeCompletionCoroutine(
    private val owner: AuthenticationViewModel,
) {
    suspend fun run() {
        if (owner.authenticationDetailsRepository.isProtocolVersionMatch()) {
            val repository = owner.authenticationDetailsRepository
            repository.authenticationResult = null
            repository.challengeResponse = null
            repository.challengeRequest = null
            repository.acsTransactionId = null
            repository.transactionId = null
            repository.challengeParameters = null
            repository.serverTransactionId = null
            repository.challengeCount = 0
            repository.retryCount = 0
            repository.logPciDiagnostics("Authentication Finished")
        } else if (owner.authenticationDetailsRepository.isProtocolVersionSupported()) {
            owner.doChallengeAction(SuccessOutcome)
        }
    }
}
