/*
 * Reports whether the wrapped WifiManager says the device supports WPA-Personal.
 */
package com.garvatro.threedsobfuscation

import android.net.wifi.WifiManager

internal class WpaPersonalSupportChecker(private val wifiManager: WifiManager) : () -> Boolean {
    override fun invoke(): Boolean = wifiManager.isWpaPersonalSupported
}
