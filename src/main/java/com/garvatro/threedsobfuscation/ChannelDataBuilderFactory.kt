package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder

@ObfuscateMe
internal class ChannelDataBuilderFactory(
    private val component: AuthenticationComponent
) : () -> ChannelDataBuilder {
    /**
     * Each call gives a new builder over the device info cache and Gson.
     */
    override fun invoke() = ChannelDataBuilder(
        component.deviceInfoCache.value,
        component.lazyGson.value
    )
}
