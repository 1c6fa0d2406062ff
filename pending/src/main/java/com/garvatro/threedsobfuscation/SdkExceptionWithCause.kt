package com.garvatro.threedsobfuscation

/**
 * Passes the error code and the optional cause straight to InternalSdkException.
 */
class SdkExceptionWithCause(sdkErrorCode: InternalSdkErrorCode, exception: Exception?) :
    InternalSdkException(sdkErrorCode = sdkErrorCode, exception = exception)
