package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType

internal class ParseFailureReporter(
    private val responseBody: String
) : (ThreeDSEventLogger) -> Unit {
    /**
     * Logs a protocol error with InvalidFormatError's code. The message embeds the whole raw body
     * that failed to parse.
     */
    override fun invoke(log: ThreeDSEventLogger) {
        val parsingFailureError = AuthenticationError(
            type = AuthenticationErrorType.ThreeDS2ProtocolError,
            errorCode = InvalidFormatError.code,
            message = "Raw response body that failed to parse: $responseBody"
        )
        ThreeDSEventLogger.logAuthenticationErrorMessage(
            message = "ACS Response Parsing Failed",
            error = parsingFailureError
        )
    }
}
