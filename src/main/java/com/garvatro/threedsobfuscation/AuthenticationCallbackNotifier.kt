/*
 * Logs an authentication result, clears shared SDK cache state for a finished session when
 * appropriate, and then delivers the result to the AuthenticationCallback. Which logger runs
 * depends on whether sessionId is empty. The callback runs in every case, after the logging and
 * any clearing.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationResult

public class AuthenticationCallbackNotifier(
        public val sessionId: String,
        public val callback: AuthenticationCallback
) {

    public fun notifyAuthenticationResult(authenticationResult: AuthenticationResult) {

        when {
            sessionId.isNotEmpty() -> {
                log(AuthenticationResultLogger(authenticationResult))
                val isConcurrentOrDuplicateError =
                        authenticationResult is AuthenticationError &&
                                (authenticationResult.errorCode ==
                                        AuthenticationProcessErrorCode.E1006_duplicate_authentication_request.code ||
                                        authenticationResult.errorCode ==
                                                AuthenticationProcessErrorCode.E1007_concurrent_authentication_request.code)
                // E1006 and E1007 errors keep the pending session id, the config and the logger
                // metadata.
                if (!isConcurrentOrDuplicateError) {
                    // Locking SdkCache.instance makes the compare-and-clear atomic against other
                    // code that locks the same object. The pending id is cleared only if it still
                    // equals this notifier's sessionId, so a different session's cache is kept.
                    synchronized(SdkCache.instance) {
                        if (SdkCache.pendingSessionId == sessionId) {
                            SdkCache.pendingSessionId = null
                            SdkCache.cachedConfig = null
                            ThreeDSEventLogger.logger.clearMetadata()
                        }
                    }
                }
            }

            else -> log(LogAuthenticationResultLambda(authenticationResult))
        }

        // Runs last, so any cache clearing has already happened when the caller receives the
        // result.
        callback.onAuthenticationResult(authenticationResult)
    }
}
