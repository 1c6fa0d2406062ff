package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationErrorType

/**
 * Always uses AuthenticationProcessError as the error type, with no cause attached.
 */
class AuthenticationProcessException internal constructor(code: AuthenticationProcessErrorCode, message: String?) :
    ThreeDSException(AuthenticationErrorType.AuthenticationProcessError, code, message, null)
