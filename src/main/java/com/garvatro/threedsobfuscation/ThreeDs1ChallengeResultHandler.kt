/*
 * Maps the raw outcomes of a 3DS1 ACS call into wrapper types: a non-blank String body becomes a
 * ValueWrapper holding a ThreeDS1ChallengeResponse tied to acsUrl, while exceptions and HTTP
 * failures become ErrorWithCause. The three methods override AcsResponseErrorMapper hooks, and
 * each logs what it handles.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.network.impl.ServerError
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeResponse

internal class ThreeDs1ChallengeResultHandler(
    private val acsUrl: String
) : AcsResponseErrorMapper() {

    /**
     * The result is logged before it is checked. A result that is not a String fails the check
     * with an IllegalStateException, and so does a blank body such as "  ". httpCode is not used.
     */
    override fun mapResult(result: Any, httpCode: Int): Wrapper {
        ThreeDSEventLogger.requireMessage("Acs - 3DS1 Challenge: $result")
        check(result is String)
        return result
            .takeIf { it.isNotBlank() }
            ?.let { ValueWrapper(ThreeDS1ChallengeResponse(acsUrl, it)) }
            ?: throw IllegalStateException("3DS1 challenge html cannot be empty")
    }

    override fun mapException(exception: Exception): ErrorWithCause {
        // A ThreeDSException passes through unchanged. Anything else is wrapped with the original
        // kept as cause, so its stack trace survives.
        val threeDsException = (exception as? ThreeDSException) ?: ThreeDs1ProtocolException(
            sdkErrorCode = ThreeDs1InvalidResponseError.instance,
            message = exception.message,
            cause = exception
        )
        return ErrorWithCause(threeDsException).also {
            ThreeDSEventLogger.logMessageEvent(
                "Error processing ACS request",
                MonitoringLevel.ERROR,
                exception
            )
        }
    }

    /**
     * Only the status code goes into the message; for example, code 500 gives "Request failed with
     * HttpStatus: 500". No cause is attached.
     */
    override fun mapFailure(serverError: ServerError): ErrorWithCause {
        val response = ErrorWithCause(
            ThreeDs1ProtocolException(
                sdkErrorCode = ThreeDs1ServerError.instance,
                message = "Request failed with HttpStatus: ${serverError.code}",
            )
        )
        ThreeDSEventLogger.logError("Acs request resulted in error response", response.cause)
        return response
    }
}
