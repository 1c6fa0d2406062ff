/*
 * Returns true when UUID.fromString rejects the string, and false when it parses.
 */
package com.garvatro.threedsobfuscation

import java.util.UUID

val invalidUuid: (String) -> Boolean = {
    try {
        UUID.fromString(it)
        false
    } catch (e: Exception) {
        true
    }
}
