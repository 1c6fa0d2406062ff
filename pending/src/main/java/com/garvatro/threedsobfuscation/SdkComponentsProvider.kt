package com.garvatro.threedsobfuscation

internal class SdkComponentsProvider(private val config: AuthenticationComponent) :
    () -> List<ConfigMapProvider> {

    /**
     * identityProvider.value must be a ChallengeSession, or the cast throws. When sdkVersion is
     * empty, the session's sdkAppId is used instead.
     */
    override fun invoke(): List<ConfigMapProvider> = listOf(
        DeviceInfoProvider(locale = config.locale),
        SdkParameters(
            appId = (config.identityProvider.value as ChallengeSession).externalId.value.toString(),
            sdkAppId = config.sdkVersion.ifEmpty { (config.identityProvider.value as ChallengeSession).sdkAppId },
            sdkTransId = config.sdkTransId,
        ),
        LocationInfoCollector(),
        PhoneInfoCollector(),
        WifiInfoCollector(),
        BluetoothDeviceInfoCollector(),
        DeviceInfoCollector(),
        DeviceInfoBlock(),
        DeviceInfoCollector2(),
    )
}
