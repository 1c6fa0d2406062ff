/*
 * Supplies the fixed message for a concurrent authentication request as a function value.
 */
package com.garvatro.threedsobfuscation

object ConcurrentAuthenticationMessage : () -> String {
    override fun invoke() = "Concurrent authentication request"
}
