/*
 * Runs as a suspend block in the given scope. It logs SDK initialisation, validates the
 * configuration, and then logs a security check with the collected warnings.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector
import kotlinx.coroutines.CoroutineScope

internal class SdkInitCoroutine(private val sdk: AuthenticationComponent) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.log { ThreeDSEventLogger.logSdkInitialised(sdk) }

        // A validation exception is caught and logged at error level only, so the security check
        // logging below still runs.
        try {
            sdk.validateConfiguration()
        } catch (exception: Exception) {
            ThreeDSEventLogger.logMessageEvent(
                message = "Sdk initialisation failed",
                level = MonitoringLevel.ERROR,
                exception = exception,
            )
        }
        scope.log {
            // Warnings are gathered from the collector held by the SDK and reported with the
            // SDK-initialised reason.
            val securityWarningsCollector: SecurityWarningsCollector = sdk.securityWarningsCollector.value
            ThreeDSEventLogger.logSecurityCheck(
                checkReason = SecurityCheckReason.SDK_INITIALISED,
                securityWarningsResult = securityWarningsCollector.collectWarnings(),
            )
        }
    }
}
