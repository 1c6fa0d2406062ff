/*
 * Returns true when toInt fails, for example on "12a" or "2147483648".
 */
package com.garvatro.threedsobfuscation

val invalidInteger: (String) -> Boolean = {
    try {
        it.toInt()
        false
    } catch (e: Exception) {
        true
    }
}
