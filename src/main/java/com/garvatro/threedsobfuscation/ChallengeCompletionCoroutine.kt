/*
 * When the protocol version matches, clears the repository's SDK key, transaction IDs, ACS key and
 * URL and message version. It then resets both message counters to zero and logs that
 * authentication finished. Otherwise, if the version is merely supported, it sends CancelChallenge
 * to the owner, and with neither it does nothing.
 */
package com.garvatro.threedsobfuscation

internal class ChallengeCompletionCoroutine(
    private val owner: AuthenticationViewModel,
) {
    suspend fun run() {
        if (owner.authenticationDetailsRepository.isProtocolVersionMatch()) {
            val repository = owner.authenticationDetailsRepository
            repository.sdkKey = null
            repository.dsTransactionId = null
            repository.acsPublicKey = null
            repository.acsTransactionId = null
            repository.threeDsServerTransactionId = null
            repository.acsUrl = null
            repository.messageVersion = null
            repository.sdkCounterStoA = 0
            repository.sdkCounterAtoS = 0
            repository.logPciDiagnostics("Authentication Finished")
        } else if (owner.authenticationDetailsRepository.isProtocolVersionSupported()) {
            owner.doChallengeAction(CancelChallenge.instance)
        }
    }
}
