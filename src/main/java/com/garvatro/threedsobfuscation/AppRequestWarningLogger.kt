/*
 * Logs a security warnings result as a security check with the app-request reason.
 */
package com.garvatro.threedsobfuscation

internal object AppRequestWarningLogger : (SecurityWarningsResult) -> Unit {
    override fun invoke(warnings: SecurityWarningsResult) {
        ThreeDSEventLogger.logSecurityCheck(SecurityCheckReason.APP_REQUEST, warnings)
    }
}
