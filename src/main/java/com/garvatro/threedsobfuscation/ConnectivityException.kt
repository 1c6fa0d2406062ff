/*
 * Represents connectivity failures as a ThreeDSException whose error type is always
 * ConnectivityError. Each constructor accepts exactly one error code type, so the arguments for a
 * failed connection and for a timeout are kept apart.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.ConnectivityErrorCode
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import java.io.IOException

internal class ConnectivityException : ThreeDSException {

    constructor(
        sdkErrorCode: ConnectivityErrorCode.E2001_connection_failed,
        message: String?,
        cause: Throwable?,
    ) : super(AuthenticationErrorType.ConnectivityError, sdkErrorCode, message, cause)

    /**
     * The timeout form always passes a null message, so only the error code and the IOException
     * cause describe it.
     */
    constructor(
        sdkErrorCode: ConnectivityErrorCode.E2002_connection_timeout,
        cause: IOException?,
    ) : super(AuthenticationErrorType.ConnectivityError, sdkErrorCode, null, cause)
}
