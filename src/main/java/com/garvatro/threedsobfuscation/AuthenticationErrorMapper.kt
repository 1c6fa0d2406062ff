/*
 * Converts session errors and exceptions into AuthenticationError values, some wrapped in
 * InteractionResult.Failure. The SessionError mapper picks the error type from the concrete
 * subclass. The exception mappers take the type and code from a ThreeDSException. Any other
 * exception gets the InternalError type with the InternalError4000 code. toFailure wraps
 * toAuthenticationError, and describeError gives a short text form of an exception.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.sessions.domain.model.AuthenticationProcessError
import com.garvatro.threeds.sessions.domain.model.NetworkCommunicationError
import com.garvatro.threeds.sessions.domain.model.SessionError

internal fun SessionError.toAuthenticationFailure(): InteractionResult.Failure<AuthenticationError> {

    // NetworkCommunicationError maps to ConnectivityError, AuthenticationProcessError keeps its
    // own name, and any other SessionError becomes ThreeDS2ProtocolError. Every branch takes the
    // code and public message from sdkErrorCode.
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

  internal fun Exception.describeError(): String? {
    return when (this) {
      is ThreeDSException -> {
        // With code "C" and message "m" this returns "C - m". With a null message it returns "C"
        // alone.
        message?.let { "${getSdkErrorCode().code} - $it" } ?: getSdkErrorCode().code
      }

      else -> {
        // Any other exception yields its message, which may be null.
        message
      }
    }
  }

  internal fun Exception.toAuthenticationError(): AuthenticationError {
    return when (this) {
      is ThreeDSException -> AuthenticationError(
        errorType,
        getSdkErrorCode().code,
        this.message,
        getSdkErrorCode().publicMessage,
      )
      else -> {
        // A SessionError also lands here, so it loses its own code.
        // toAuthenticationErrorWithSession keeps that code.
        val baseErrorCode = InternalError4000.instance
        AuthenticationError(
          AuthenticationErrorType.InternalError,
          baseErrorCode.code,
          this.message,
          baseErrorCode.publicMessage,
        )
      }
    }
  }

  /**
   * Works like toAuthenticationError, except that a SessionError keeps its sdkErrorCode under the
   * InternalError type. It reports its cause's message, which is null when there is no cause.
   */
  internal fun Exception.toAuthenticationErrorWithSession(): AuthenticationError {
    return when (this) {
      is ThreeDSException -> AuthenticationError(
        errorType,
        getSdkErrorCode().code,
        this.message,
        getSdkErrorCode().publicMessage,
      )
      is SessionError -> AuthenticationError(
        AuthenticationErrorType.InternalError,
        sdkErrorCode.code,
        this.cause?.message,
        sdkErrorCode.publicMessage,
      )
      else -> {
        val baseErrorCode = InternalError4000.instance
        AuthenticationError(
          AuthenticationErrorType.InternalError,
          baseErrorCode.code,
          this.message,
          baseErrorCode.publicMessage,
        )
      }
    }
  }

  /**
   * Goes through toAuthenticationError, so a SessionError gets InternalError4000 here.
   */
  internal fun Exception.toFailure(): InteractionResult.Failure<AuthenticationError> =
    InteractionResult.Failure(this.toAuthenticationError())
