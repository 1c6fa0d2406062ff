/*
 * Builds the list of device-data providers that DeviceInfoBuilder runs in order, making new
 * instances on each call.
 */
package com.garvatro.threedsobfuscation

import java.util.UUID

/**
 * sessionCorrelationId is cast to UUID, so any other type throws ClassCastException. sdkAppId is
 * the string form of the identity provider's lazy value.
 */
internal class DeviceDataProvidersFactory(private val config: AuthenticationComponent) :
    () -> List<ConfigMapProvider> {

    /**
     * When sdkVersion is empty, the session's SDK reference number is used instead.
     */
    override fun invoke(): List<ConfigMapProvider> = listOf(
        DeviceInfoProvider(locale = config.locale),
        SdkParameters(
            sdkAppId = config.identityProvider.value.lazyDelegate.value.toString(),
            sdkRefNumber = config.sdkVersion.ifEmpty { config.identityProvider.value.loaVersionTag },
            sdkTransId = config.sessionCorrelationId as UUID,
        ),
        LocationInfoCollector(),
        PhoneInfoCollector(),
        WifiInfoCollector(),
        BluetoothDeviceInfoCollector(),
        DeviceInfoCollector(),
        DeviceInfoBlock(),
        PlatformInfoCollector(),
    )
}
