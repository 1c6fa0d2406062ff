/*
 * Open base for SDK failures reported with the internal error type; detail and cause are optional.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationErrorType

internal open class InternalSdkException(
    sdkErrorCode: InternalSdkErrorCode,
    detail: String? = null,
    cause: Exception? = null
) : ThreeDSException(AuthenticationErrorType.InternalError, sdkErrorCode, detail, cause)
