package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.sessions.domain.model.AuthenticationProcessError
import com.garvatro.threeds.sessions.domain.model.NetworkCommunicationError
import com.garvatro.threeds.sessions.domain.model.SessionError

/**
 * Maps every session error to a failure result. Only the error type depends on the subclass; code,
 * message and public message always come from the error itself.
 */
internal fun SessionError.toAuthenticationFailure(): InteractionResult.Failure<AuthenticationError> {

    // Any session error that is neither a network nor an authentication-process error is reported
    // as a 3DS2 protocol error.
    val failure = when (this) {
        is NetworkCommunicationError -> AuthenticationError(
            AuthenticationErrorType.ConnectivityError,
            sdkErrorCode.code,
            message,
            sdkErrorCode.publicMessage,
        )
        is AuthenticationProcessError -> AuthenticationError(
            AuthenticationErrorType.AuthenticationProcessError,
            sdkErrorCode.code,
            message,
            sdkErrorCode.publicMessage,
        )
        else -> AuthenticationError(
            AuthenticationErrorType.ThreeDS2ProtocolError,
            sdkErrorCode.code,
            message,
            sdkErrorCode.publicMessage,
        )
    }

    return InteractionResult.Failure(failure)
}
