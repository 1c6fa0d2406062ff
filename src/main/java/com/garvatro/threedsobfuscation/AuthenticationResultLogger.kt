/*
 * Function object that ignores the notifier it receives and logs the held AuthenticationResult as
 * a completed authentication through ThreeDSEventLogger.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationResult

internal class AuthenticationResultLogger(
    private val result: AuthenticationResult
) : (AuthenticationCallbackNotifier) -> Unit {
    override fun invoke(authenticationCallbackNotifier: AuthenticationCallbackNotifier) =
        ThreeDSEventLogger.logAuthenticationCompleted(result)
}
