/*
 * True only when the value is longer than maxLength: 4 characters over a limit of 3 gives true,
 * and a null limit always gives false.
 */
package com.garvatro.threedsobfuscation

internal class MaxLengthValidator(private val maxLength: Int?): (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        return maxLength?.let { value.length > it } ?: false
    }
}
