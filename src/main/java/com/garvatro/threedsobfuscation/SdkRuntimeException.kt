/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.garvatro.threedsobfuscation

internal class SdkRuntimeException(message: String) : RuntimeException(message) {
}
