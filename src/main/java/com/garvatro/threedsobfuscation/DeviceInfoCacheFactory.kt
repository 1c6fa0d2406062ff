/*
 * Builds a new DeviceInfoCache on each call, reading deviceInfoBuilder.value from the component at
 * that moment.
 */
package com.garvatro.threedsobfuscation

import android.content.Context

internal class DeviceInfoCacheFactory(
    private val components: AuthenticationComponent,
    private val context: Context
) : () -> DeviceInfoCache {

    override fun invoke(): DeviceInfoCache {
        return DeviceInfoCache(
            deviceInfoBuilder = components.deviceInfoBuilder.value,
            context = context
        )
    }
}
