/*
 * Internal SDK exception that pairs an error code with an optional cause.
 */
package com.garvatro.threedsobfuscation

internal class SdkExceptionWithCause(sdkErrorCode: InternalSdkErrorCode, exception: Exception?) :
    InternalSdkException(sdkErrorCode = sdkErrorCode, cause = exception)
