/*
 * Loads the challenge parameters, then either starts the challenge or completes authentication
 * with the error. It then pads the elapsed time up to the owner's start delay before posting the
 * resulting state. On success it starts the challenge timer and copies the parameters into the
 * details repository, marking the session active, before issuing the Start action.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Loads the challenge parameters, then either starts the challenge or reports the failure,
 * waits out what is left of the start delay and finally posts the resulting state.
 */
internal class ChallengeSetupCoroutine(
    private val owner: AuthenticationViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val minWait = owner.startDelayMs
        val t0 = System.currentTimeMillis()
        owner.authenticationDetailsRepository.logPciDiagnostics("Authentication Initiated")
        // viewState holds the value of doChallengeAction or completeAuthentication, or null when
        // there is no challengeParametersExecutor.
        val viewState = run {
            val executor = owner.challengeParametersExecutor
            if (executor == null) null
            else when (val result = executor.getChallengeParametersResult()) {
                is SessionsResult.Success -> {
                    val params = result.result
                    ThreeDSEventLogger.requireMessage("onStartStandAlone3DS2Challenge")
                    // Bridge message extension support needs the Mastercard brand and a requestor
                    // app URL that passes isValidHttpUrl.
                    val isBridgeMessageExtensionSupported =
                        owner.cardBrand == CardBrand.MASTERCARD &&
                            ChallengeJsonUtils.isValidHttpUrl(owner.authenticationDetailsRepository.threeDsRequestorAppURL)
                    owner.startChallengeTimer(owner.challengeTimeoutMs)
                    owner.authenticationDetailsRepository.apply {
                        messageVersion = params.protocolVersion
                        threeDsServerTransactionId = params.threeDsServerTransactionId
                        acsTransactionId = params.acsTransactionId
                        acsPublicKey = params.acsPublicKey
                        acsUrl = params.acsUrl
                        sessionActive = true
                    }
                    owner.doChallengeAction(Start(isBridgeMessageExtensionSupported))
                }
                is SessionsResult.Failure ->
                    owner.completeAuthentication(result.error.toAuthenticationErrorWithSession())
            }
        }
        // Enforces a minimum wait. With startDelayMs 1500 and 400 ms spent loading, remaining is
        // 1100 and the coroutine sleeps that long. After 2000 ms, remaining is -500 and no delay
        // runs.
        val remaining = minWait - (System.currentTimeMillis() - t0)
        if (remaining > 0L) {
            delay(remaining)
        }
        when (viewState) {
            // A null state posts nothing, though the delay has still been served.
            null -> return
            else -> owner.postAuthenticationState(viewState)
        }
    }
}
