package com.garvatro.threedsobfuscation

internal class DeviceInfoSupplier(
    private val sdkSession: AuthenticationComponent
) : () -> DeviceInfoBuilder {
    /**
     * Builds a new DeviceInfoBuilder on each call from the session's current values.
     */
    override operator fun invoke(): DeviceInfoBuilder = sdkSession.run {
        DeviceInfoBuilder(
            apiService.value,
            sdkLazyComponent.value
        )
    }
}
