/*
 * Wraps an arbitrary value as an SDK error, printed as Data(value=...).
 */
package com.garvatro.threedsobfuscation

data class DataValue(
    val value: Any
) : SdkErrorBase() {

    override fun toString(): String = "Data(value=$value)"
}
