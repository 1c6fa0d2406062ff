/*
 * Open base for errors reported with the 3-D Secure 2 protocol error type; detail and cause are
 * optional.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationErrorType

open class ProtocolErrorException(
    sdkErrorCode: SdkErrorCode,
    detail: String? = null,
    cause: Exception? = null
) : ThreeDSException(AuthenticationErrorType.ThreeDS2ProtocolError, sdkErrorCode, detail, cause)
