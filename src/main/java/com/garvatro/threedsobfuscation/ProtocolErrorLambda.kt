package com.garvatro.threedsobfuscation

@ObfuscateMe
internal object LogProtocolErrorLambda : (ErrorMessage) -> Unit {
    /**
     * Logs each sent error message as a protocol-error-sent event.
     */
    override fun invoke(p1: ErrorMessage) {
        ThreeDSEventLogger.logProtocolError(p1, null, ErrorEvent.THREEDS_PROTOCOL_ERROR_SENT)
    }
}
