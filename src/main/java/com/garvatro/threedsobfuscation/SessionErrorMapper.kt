/*
 * Turns a SessionsResponse into a SessionsResult. Success bodies go through the subclass's
 * convert, HTTP error responses map to error codes by status, and network errors are wrapped. Any
 * exception thrown while mapping becomes a logged Failure instead of propagating. Subclasses
 * supply only convert; all other mapping is shared.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.sessions.data.network.SessionsResponse
import com.garvatro.threeds.sessions.domain.model.AuthenticationProcessError
import com.garvatro.threeds.sessions.domain.model.NetworkCommunicationError
import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionsResult

public abstract class SessionErrorMapper<T> {

    public operator fun invoke(result: SessionsResponse<*>): SessionsResult<T> = try {
        when (result) {
            is Success<*> -> SessionsResult.Success(result = convert(result.body))
            is ServerErrorResponse -> result.toFailure()
            is NetworkError -> result.networkFailure()
            else -> throw NoWhenBranchMatchedException()
        }
    } catch (exception: Exception) {
        // A SessionError thrown during mapping is kept as it is. Any other exception is wrapped as
        // E3502, keeping its message and the exception itself as the cause.
        val sessionError = (exception as? SessionError) ?: SessionError(
            sdkErrorCode = SessionErrorCode.E3502_Session_API_Response_Processing_Error,
            message = exception.message,
            cause = exception
        )
        SessionsResult.Failure(error = sessionError).also {
            SessionEventLogger.logErrorEvent(
                "exception",
                "Error mapping sessions response",
                MonitoringLevel.ERROR,
                sessionError
            )
        }
    }

    private fun ServerErrorResponse.toFailure(): SessionsResult.Failure {
        // 401 maps to E1001 and 404 to E1000, both as AuthenticationProcessError. Every other
        // status, such as 500, becomes a generic E3501 SessionError. Unlike the network path, this
        // failure is not logged here.
        val sessionError: SessionError = when (code) {
            401 -> AuthenticationProcessError(
                sdkErrorCode = SessionErrorCode.E1001_Invalid_session_secret,
                message = buildErrorMessage(message = InvalidSessionSecretMessage)
            )

            404 -> AuthenticationProcessError(
                sdkErrorCode = SessionErrorCode.E1000_Invalid_session_id,
                message = buildErrorMessage(message = InvalidSessionIdMessage)
            )

            else -> SessionError(
                sdkErrorCode = SessionErrorCode.E3501_Session_API_Server_Error,
                message = buildErrorMessage(message = SessionServerErrorMessage)
            )
        }
        return SessionsResult.Failure(error = sessionError)
    }

    /**
     * The message function, such as SessionServerErrorMessage, is called once in either branch.
     * With errorType X and status 404 the result reads "<public message> - X (HttpStatus: 404)".
     * With no body or no errorType it becomes "<public message> - (HttpStatus: 404)".
     */
    private fun ServerErrorResponse.buildErrorMessage(message: Function0<String>): String = body?.errorType?.let { errorType ->
        "${message()} - $errorType (HttpStatus: $code)"
    } ?: "${message()} - (HttpStatus: $code)"

    private fun NetworkError.networkFailure(): SessionsResult.Failure {
        // A SessionError carried as the throwable is kept. Anything else becomes a
        // NetworkCommunicationError with code E2001 and the throwable as its cause.
        val sessionError: SessionError =
            throwable as? SessionError ?: NetworkCommunicationError(
                sdkErrorCode = SessionErrorCode.E2001_connection_failed,
                message = throwable.message,
                cause = throwable
            )

        return SessionsResult.Failure(error = sessionError).also {
            SessionEventLogger.logErrorEvent(
                "exception",
                "SessionsApi request failed",
                MonitoringLevel.ERROR,
                it.error
            )
        }
    }

    /**
     * Converts the body of a successful response to the data returned in
     * [SessionsResult.Success.data]. Exceptions thrown here are caught
     * by [invoke] and mapped to a processing-error failure.
     */
    public abstract fun convert(resultBody: Any): T
}
