package com.garvatro.threedsobfuscation

/**
 * Carries a ThreeDSException as the cause inside the Wrapper type.
 */
internal class ErrorWithCause(cause: ThreeDSException) : Wrapper() {
    val cause: ThreeDSException = cause
}
