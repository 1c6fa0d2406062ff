/*
 * Fixes the error type of every instance to ThreeDS1ProtocolError and forwards the SDK error code,
 * message and cause to ThreeDSException. The two-argument constructor passes a null cause, and
 * internal constructors keep creation inside this module although the class is open.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationErrorType

open class ThreeDs1ProtocolException : ThreeDSException {
    internal constructor(sdkErrorCode: BaseSessionErrorCode, message: String?) : super(
        AuthenticationErrorType.ThreeDS1ProtocolError,
        sdkErrorCode,
        message,
        null
    )

    internal constructor(
        sdkErrorCode: BaseSessionErrorCode,
        message: String?,
        cause: Throwable?,
    ) : super(
        AuthenticationErrorType.ThreeDS1ProtocolError,
        sdkErrorCode,
        message,
        cause
    )
}
