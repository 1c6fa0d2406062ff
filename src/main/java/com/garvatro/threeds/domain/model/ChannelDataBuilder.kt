/*
 * Assembles ChannelData: build collects device information once into the shared DeviceInfoCache,
 * adds the current transaction id, turns it into JSON with sorted keys and encrypts that with the
 * supplied Transformer. All three with* setters must be called before each build, because a
 * successful build clears them. Because of the cache, later builds skip the security checks and
 * device collection.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threedsobfuscation.CodeOrderComparator
import com.garvatro.threedsobfuscation.DeviceInfoCache
import com.garvatro.threedsobfuscation.DeviceInfoKey
import com.garvatro.threedsobfuscation.DeviceInformation
import com.garvatro.threedsobfuscation.InternalError4042
import com.garvatro.threedsobfuscation.InternalSdkException
import com.garvatro.threedsobfuscation.LogDeviceDataCollection
import com.garvatro.threedsobfuscation.ResultCallback
import com.garvatro.threedsobfuscation.Transformer
import com.google.gson.Gson
import kotlin.reflect.KMutableProperty1

/**
 * Builds ChannelData from the three values set through the with* calls. deviceInfoProvider must be
 * a DeviceInfoCache, or build fails at the cast.
 */
class ChannelDataBuilder(private val deviceInfoProvider: ResultCallback, private val gson: Gson) {

    /**
     * Each input is held only between the with* calls and build; null means unset, and build then
     * fails with an IllegalStateException naming the property.
     */
    private var publicKey: String? = null
    private var encryptor: Transformer? = null
    private var authenticationParameters: AuthenticationChannelParameters? = null

    /**
     * Set [authenticationParameters]
     */
    fun withAuthenticationParameters(authenticationParameters: AuthenticationChannelParameters): ChannelDataBuilder {
        this.authenticationParameters = authenticationParameters
        return this
    }

    /**
     * Set [encryptor]
     */
    fun withEncryptor(encryptor: Transformer): ChannelDataBuilder {
        this.encryptor = encryptor
        return this
    }

    /**
     * Set [publicKey]
     */
    fun withPublicKeyJWK(publicKey: String): ChannelDataBuilder {
        this.publicKey = publicKey
        return this
    }

    fun build(): ChannelData {
        // requireValue reads each property through reflection and returns it non-null, so these
        // casts only narrow the Any type.
        val encryptor = ChannelDataBuilder::encryptor.requireValue() as Transformer
        val publicKey = ChannelDataBuilder::publicKey.requireValue() as String
        val authenticationParameters =
            ChannelDataBuilder::authenticationParameters.requireValue() as AuthenticationChannelParameters

        val deviceInfoCache = deviceInfoProvider as DeviceInfoCache
        // Device information is collected once and then cached
        val deviceInformation = deviceInfoCache.deviceInfo ?: run {
            val dataCollector = deviceInfoCache.deviceInfoBuilder
            val context = deviceInfoCache.context
            // The security checks run with a timeout and are logged. If they have not all
            // finished, build throws InternalSdkException and nothing is cached, so the next build
            // runs the checks again.
            val securityWarningsResult = CheckoutEventLoggerExtensions.log(
                dataCollector.securityWarningsProvider.collectWarnings(SecurityWarningsCollector.ENVIRONMENT_CHECKS_TIMEOUT),
                LogDeviceDataCollection,
            )
            if (!securityWarningsResult.allChecksComplete) {
                throw InternalSdkException(InternalError4042.instance, "Security warnings did not complete")
            }
            val (collectedDeviceData, deviceParameterNotAvailable) =
                dataCollector.collectDeviceData(context.applicationContext)
            // Only warnings whose id starts with SW are kept, and only their ids go into the
            // payload.
            val securityWarnings = securityWarningsResult.warnings
                .filter { it.id.startsWith("SW") }
                .map { it.id }
            DeviceInformation(collectedDeviceData, deviceParameterNotAvailable, securityWarnings, "1.7").also {
                deviceInfoCache.deviceInfo = it
            }
        }

        // Copying into a new map keeps the cached deviceData free of any transaction id, so each
        // build adds its own. A null cached deviceData throws NullPointerException here.
        val deviceData = deviceInformation.deviceData!!.toMutableMap()
        deviceData[DeviceInfoKey.SDK_TRANS_ID.code] = authenticationParameters.transactionId.toString()
        val deviceInformationWithTransactionId = DeviceInformation(
            deviceData,
            deviceInformation.deviceParameterNotAvailable,
            deviceInformation.securityWarnings,
            deviceInformation.dataVersion,
        )

        val content = buildDeviceInformationJson(deviceInformationWithTransactionId)

        // Only the JSON device payload is encrypted; the other ChannelData fields are copied
        // unchanged from the parameters and the public key.
        val encryptedContent = encryptor.transform(content)

        val channelData = ChannelData(
            sdkAppId = authenticationParameters.sdkAppId,
            sdkMaxTimeoutMinutes = authenticationParameters.maxTimeoutMinutes,
            sdkEphemeralPubJwk = publicKey,
            sdkReferenceNumber = authenticationParameters.sdkReferenceNumber,
            sdkEncryptedData = encryptedContent,
            sdkTransactionId = authenticationParameters.transactionId,
            sdkInterfaceType = authenticationParameters.sdkInterfaceType,
            sdkUiElements = authenticationParameters.sdkUiElements,
        )

        // Clearing the inputs means all three must be set again before the next build. A build
        // that throws before this point leaves them set.
        this.publicKey = null
        this.encryptor = null
        this.authenticationParameters = null

        return channelData
    }

    /**
     * Reads this property's value from this builder and fails with a message naming the property
     * when it is null; for example, an unset encryptor gives "Need encryptor for channel data".
     */
    private fun KMutableProperty1<ChannelDataBuilder, *>.requireValue(): Any {
        return get(this@ChannelDataBuilder) ?: error("Need ${name} for channel data")
    }

    /**
     * Builds the JSON object. DV is always present. DD and DPNA appear only when their maps are
     * non-null and non-empty, and SW only when there is at least one warning.
     */
    private fun buildDeviceInformationJson(data: DeviceInformation): String {
        val topLevelMap = mutableMapOf<String, Any?>()
        topLevelMap["DV"] = data.dataVersion
        data.deviceData?.takeIf { it.isNotEmpty() }?.let { deviceDataMap ->
            val sortedDeviceDataMap = mutableMapOf<String, Any>()
            // Keys are sorted with CodeOrderComparator and put into a mutableMapOf, which keeps
            // insertion order, so Gson writes them in sorted order; DPNA below is sorted the same
            // way.
            val sortedKeys = deviceDataMap.keys.sortedWith(CodeOrderComparator.comparator)
            sortedKeys.forEach { key ->
                sortedDeviceDataMap[key] = deviceDataMap[key]!!
            }
            topLevelMap["DD"] = sortedDeviceDataMap
        }
        data.deviceParameterNotAvailable?.takeIf { it.isNotEmpty() }?.let { naParametersMap ->
            val sortedNAParametersMap = mutableMapOf<String, Any>()
            val sortedKeys = naParametersMap.keys.sortedWith(CodeOrderComparator.comparator)
            sortedKeys.forEach { key ->
                sortedNAParametersMap[key] = naParametersMap[key]!!
            }
            topLevelMap["DPNA"] = sortedNAParametersMap
        }
        if (data.securityWarnings.isNotEmpty()) {
            topLevelMap["SW"] = data.securityWarnings
        }
        return gson.toJson(topLevelMap)
    }
}
