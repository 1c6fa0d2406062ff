/*
 * Base exception pairing an authentication error type with an SDK error code, alongside the usual
 * message and cause.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.BaseErrorCode
import com.garvatro.threeds.domain.model.AuthenticationErrorType

abstract class ThreeDSException(
  val errorType: AuthenticationErrorType,
  private val sdkErrorCode: BaseErrorCode,
  message: String?,
  cause: Throwable?
) : Exception(message, cause) {

  fun getSdkErrorCode(): BaseErrorCode {
    return sdkErrorCode
  }
}
