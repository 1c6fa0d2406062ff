package com.garvatro.threedsobfuscation

import java.util.UUID

internal class SdkComponentsProvider(private val config: AuthenticationComponent) :
    () -> List<ConfigMapProvider> {

    /**
     * identityProvider.value must be a ChallengeSession, or the cast throws. When sdkVersion is
     * empty, the session's sdkAppId is used instead.
     */
    override fun invoke(): List<ConfigMapProvider> = listOf(
        DeviceInfoProvider(locale = config.locale),
        SdkParameters(
            sdkAppId = (config.identityProvider.value as ChallengeSession).lazyDelegate.value.toString(),
            sdkRefNumber = config.sdkVersion.ifEmpty { (config.identityProvider.value as ChallengeSession).loaVersionTag },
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
