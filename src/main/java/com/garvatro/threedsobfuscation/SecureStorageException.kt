package com.garvatro.threedsobfuscation

/**
 * An unchecked exception with a fixed message that keeps the SdkRuntimeException as its cause.
 */
internal class SecureStorageException internal constructor(cause: SdkRuntimeException) :
    RuntimeException("Failed to create SecureStorage", cause)
