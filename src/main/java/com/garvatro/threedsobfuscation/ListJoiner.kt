/*
 * Joins element strings with bare commas; an empty list yields an empty string.
 */
package com.garvatro.threedsobfuscation

object ListJoiner {

    @JvmStatic
    fun join(list: List<*>): String {
        return list.joinToString(separator = ",")
    }
}
