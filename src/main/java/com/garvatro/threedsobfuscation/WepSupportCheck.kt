/*
 * Reports whether the WifiManager says WEP is supported, exposed as a Boolean function.
 */
package com.garvatro.threedsobfuscation

import android.net.wifi.WifiManager

internal class WepSupportCheck(
    private val wifiManager: WifiManager
) : () -> Boolean {
    override operator fun invoke(): Boolean {
        return wifiManager.isWepSupported
    }
}
