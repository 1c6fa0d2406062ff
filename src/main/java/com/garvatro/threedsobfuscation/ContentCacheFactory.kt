package com.garvatro.threedsobfuscation

import android.content.Context

internal class ContentCacheFactory(
    private val components: AuthenticationComponent,
    private val context: Context
) : () -> DeviceInfoCollector3 {

    /**
     * Each call builds a new collector from the provider's current value and the given context.
     */
    override fun invoke(): DeviceInfoCollector3 {
        return DeviceInfoCollector3(
            deviceInfoBuilder = components.uiThemeProvider.value,
            context = context
        )
    }
}
