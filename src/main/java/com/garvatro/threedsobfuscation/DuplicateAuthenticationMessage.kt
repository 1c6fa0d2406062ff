/*
 * Supplies the fixed message for a duplicate authentication request as a function value.
 */
package com.garvatro.threedsobfuscation

object DuplicateAuthenticationMessage : () -> String {
    override fun invoke() = "Duplicate authentication request"
}
