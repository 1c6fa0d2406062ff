package com.garvatro.threedsobfuscation

internal class DeviceInfoSupplier(
    private val component: AuthenticationComponent
) : () -> DeviceInfoBuilder {
    /**
     * Builds a new DeviceInfoBuilder on each call from the component's current values.
     */
    override operator fun invoke(): DeviceInfoBuilder = component.run {
        DeviceInfoBuilder(
            deviceDataProviders.value,
            securityWarningsCollector.value
        )
    }
}
