package com.garvatro.threedsobfuscation

import kotlinx.coroutines.delay

/**
 * Retrieves the session, handles its state and posts the resulting authentication state
 * once the start delay has passed
 */
internal suspend fun AuthenticationViewModel.handleAuthenticationResult() {
    val startDelay = startDelayMs
    // The timestamp is taken before the session is retrieved, so retrieval time counts toward the
    // start delay.
    val ts = System.currentTimeMillis()
    val result = threeDSSession!!.retrieveAndHandle(
        identity = authenticationDetailsRepository.sessionIdentity
    )
    authenticationDetailsRepository.logPciDiagnostics("Authentication Initiated")
    val authenticationState = when (result) {
        is SessionState -> handleSessionStart(session = result.session)
        is SessionLoaded -> {
            val session = result.session

            ThreeDSEventLogger.logMessage("onStart3DS2Challenge")
            // Native app call needs indicator "Y", a Mastercard card and a valid HTTP requestor
            // app URL.
            val isNativeAppCallAndroidAvailable = session.threeDSRequestorAppURLInd?.value == "Y" &&
                    cardBrand == CardBrand.MASTERCARD &&
                    ChallengeJsonUtils.isValidHttpUrl(url = authenticationDetailsRepository.threeDsRequestorAppURL)

            startChallengeTimer(challengeTimeoutMs)

            authenticationDetailsRepository.run {
                this.messageVersion = session.protocolVersion
                this.threeDsServerTransactionId = session.transactionId
                // The DS transaction id is replaced only when the session provides one; ACS fields
                // keep their old values when acs is absent.
                session.ds?.transactionId?.let { this.dsTransactionId = it }
                val acs = session.acs
                if (acs != null) {
                    this.acsTransactionId = acs.transactionId
                    this.acsPublicKey = acs.publicKey
                    this.acsUrl = acs.url
                }
                // The session is marked active even without ACS data; validateSession then fails
                // on the missing ACS fields.
                this.sessionActive = true
            }

            doChallengeAction(action = Start(isNativeAppCallAndroidAvailable))
        }

        is AuthenticationResultState -> completeAuthentication(result.result)
        // ChallengeState is an open Java class; only the three states above are ever returned.
        else -> throw IllegalStateException("Unexpected challenge state $result")
    }
    // Keep the start phase visible for at least the configured delay
    val dur = (startDelay - (System.currentTimeMillis() - ts))
    // Example: a 1000 ms delay with 300 ms already spent waits 700 ms; once the delay has passed,
    // nothing is waited.
    if (dur > 0L) delay(dur)
    postAuthenticationState(result = authenticationState)
}
