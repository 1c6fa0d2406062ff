/*
 * Function object that logs an error message as a sent protocol error, passing null as the
 * logger's second argument.
 */
package com.garvatro.threedsobfuscation

@ObfuscateMe
internal object LogProtocolErrorLambda : (ErrorMessage) -> Unit {
    override fun invoke(errorMessage: ErrorMessage) {
        ThreeDSEventLogger.logProtocolError(errorMessage, null, LogEventType.THREEDS_PROTOCOL_ERROR_SENT)
    }
}
