package com.garvatro.threedsobfuscation

/**
 * Logs a security warnings result as a security check with reason APP_REQUEST.
 */
internal object LogWarningsLambda : (SecurityWarningsResult) -> Unit {
    override fun invoke(warnings: SecurityWarningsResult) {
        ThreeDSEventLogger.logSecurityCheck(
            SecurityCheckReason.APP_REQUEST,
            warnings
        )
    }
}
