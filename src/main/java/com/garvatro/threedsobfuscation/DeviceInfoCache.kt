/*
 * Pairs a DeviceInfoBuilder and a Context with a mutable DeviceInformation slot that starts as
 * null.
 */
package com.garvatro.threedsobfuscation

import android.content.Context

internal class DeviceInfoCache(
    val deviceInfoBuilder: DeviceInfoBuilder,
    val context: Context
) : ResultCallback {
    internal var deviceInfo: DeviceInformation? = null
}
