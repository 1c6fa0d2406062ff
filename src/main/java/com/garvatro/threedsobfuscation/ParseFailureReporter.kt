/*
 * Function object that logs a response body that could not be parsed. It wraps the raw text in an
 * AuthenticationError with the ThreeDS2ProtocolError type and the InvalidFormatError code.
 * ConvertingCall creates one with the body text when its converter throws.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType

internal class ParseFailureReporter(
    private val responseBody: String
) : (ThreeDSEventLogger) -> Unit {
    override fun invoke(log: ThreeDSEventLogger) {
        val parsingFailureError = AuthenticationError(
            errorType = AuthenticationErrorType.ThreeDS2ProtocolError,
            errorCode = InvalidFormatError.code,
            errorDescription = "Raw response body that failed to parse: $responseBody"
        )
        ThreeDSEventLogger.logAuthenticationErrorMessage(
            errorMessage = "ACS Response Parsing Failed",
            authenticationError = parsingFailureError
        )
    }
}
