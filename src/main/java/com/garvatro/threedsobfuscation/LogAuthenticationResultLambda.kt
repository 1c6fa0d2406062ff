/*
 * When invoked with an AuthenticationCallbackNotifier receiver, passes the captured authentication
 * result to ThreeDSEventLogger.logAuthenticationResult.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationResult

public class LogAuthenticationResultLambda(
        val authenticationResult: AuthenticationResult
) : Function1<AuthenticationCallbackNotifier, Unit> {
    override fun invoke(
            notifier: AuthenticationCallbackNotifier
    ) {
        ThreeDSEventLogger.logAuthenticationResult(authenticationResult)
    }
}
