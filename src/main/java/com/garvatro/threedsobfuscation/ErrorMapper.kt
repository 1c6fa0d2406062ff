/*
 * Turns failures of ACS requests into ErrorWithCause values and logs each one.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.network.impl.ServerError

/**
 * Abstract ACS Response Error Type Mapper
 */
internal abstract class ErrorMapper : AcsResponseErrorMapper() {
    override fun mapException(exception: Exception): ErrorWithCause {
        // ThreeDS exceptions are kept as the cause. Any other exception is wrapped as an
        // EmptyResponseError protocol error, with its message as the detail and the original as
        // the cause.
        val cause = if (exception is ThreeDSException) {
            exception
        } else {
            ProtocolErrorException(
                sdkErrorCode = EmptyResponseError.instance,
                detail = exception.message,
                cause = exception
            )
        }

        val errorWithCause = ErrorWithCause(cause)

        ThreeDSEventLogger.logMessageEvent(
            "Error processing ACS request",
            MonitoringLevel.ERROR, exception
        )

        return errorWithCause
    }

    /**
     * An HTTP error response becomes an InvalidResponseError protocol error whose detail records
     * the status code, for example "Request failed with HttpStatus: 500".
     */
    override fun mapFailure(serverError: ServerError): ErrorWithCause {
        val errorWithCause = ErrorWithCause(
            ProtocolErrorException(
                sdkErrorCode = InvalidResponseError.instance,
                detail = "Request failed with HttpStatus: ${serverError.code}"
            )
        )
        ThreeDSEventLogger.logError(
            "Acs request resulted in error response",
            errorWithCause.cause
        )
        return errorWithCause
    }
}
