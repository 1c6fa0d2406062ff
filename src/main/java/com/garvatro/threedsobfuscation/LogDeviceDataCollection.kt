/*
 * Function object that logs a security warnings result as a security check with the device data
 * collection reason.
 */
package com.garvatro.threedsobfuscation

internal object LogDeviceDataCollection : (SecurityWarningsResult) -> Unit {
    override fun invoke(securityWarning: SecurityWarningsResult) =
        ThreeDSEventLogger.logSecurityCheck(SecurityCheckReason.DEVICE_DATA_COLLECTION, securityWarning)
}
