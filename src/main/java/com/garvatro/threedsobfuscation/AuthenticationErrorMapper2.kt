package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.sessions.domain.model.SessionError

// The other half of AuthenticationErrorMapper.kt: top-level extensions, like SessionError.toAuthenticationFailure.

  internal fun Exception.describeError(): String? {
    return when (this) {
      is ThreeDSException -> {
        message?.let { "${getSdkErrorCode().code} - $it" } ?: getSdkErrorCode().code
      }

      else -> {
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

  internal fun Exception.toFailure(): InteractionResult.Failure<AuthenticationError> =
    InteractionResult.Failure(this.toAuthenticationError())
