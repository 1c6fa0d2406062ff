/*
 * Carries a ConnectivityException inside the Wrapper type.
 */
package com.garvatro.threedsobfuscation

internal class AcsErrorWrapper(acsError: ConnectivityException) : Wrapper() {
    val acsError: ConnectivityException = acsError
}
