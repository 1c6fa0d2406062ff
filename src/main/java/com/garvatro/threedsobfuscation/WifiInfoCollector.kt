/*
 * Gathers Wi-Fi connection and capability details into a device-info map, turning each reading
 * into a DataValue or a reason-code object. buildConfigMap is the entry point. It checks
 * ACCESS_WIFI_STATE and fetches the WifiManager and ConnectivityManager from the application
 * context. It then either hands them to readWifiProperties or returns a fixed key list mapped to
 * Re03 or Re02. readWifiProperties first resolves a single WifiInfo, then reads each property
 * behind an API-level gate and sends every raw value through toDataValue; the helpers keep no
 * state between calls.
 */
package com.garvatro.threedsobfuscation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiAvailableChannel
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.garvatro.eventlogger.domain.model.MonitoringLevel

/**
 * Collects Wi-Fi details into one DataValue or reason code per DeviceInfoKey. Every path returns the same 24
 * keys, so the two fallback lists in buildConfigMap must stay in step with the puts in
 * readWifiProperties.
 */
internal class WifiInfoCollector : ConfigMapProvider {
    /**
     * Stateless private helpers, so one WifiInfoCollector instance can be called any number of
     * times with the same outcome for the same device state.
     */
    companion object {
        /**
         * Builds a LinkedHashMap, so callers see entries in the order of the puts below; the
         * return type is inferred from the apply receiver.
         */
        private fun readWifiProperties(
            context: Context,
            wifiManager: WifiManager,
            connectivityManager: ConnectivityManager?
        ) = LinkedHashMap<DeviceInfoKey, SdkErrorBase>().apply {

            // Prefer the WifiInfo of the active network; fall back to the WifiManager's connection info
            val wifiInfo: WifiInfo? = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and later, a missing ACCESS_NETWORK_STATE permission or a null
                // ConnectivityManager makes takeIf or the safe call yield null, which sends
                // control to wifiManager.connectionInfo instead.
                connectivityManager?.takeIf {
                    DeviceSettingsHelper.hasAllPermissions(
                        context,
                        arrayOf(Manifest.permission.ACCESS_NETWORK_STATE)
                    )
                }?.let { cm ->
                    try {
                        // Each return@let null leaves only this lambda, not readWifiProperties, so
                        // a missing network, missing capabilities or a non-Wi-Fi transport all end
                        // in the connectionInfo fallback.
                        val network = cm.activeNetwork ?: return@let null
                        val caps = cm.getNetworkCapabilities(network) ?: return@let null
                        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return@let null

                        (caps.transportInfo as? WifiInfo)
                    } catch (e: SecurityException) {
                        // A SecurityException is logged at ERROR level and then treated like any
                        // other miss, so the fallback WifiInfo is still read.
                        ThreeDSEventLogger.logMessageEvent(
                            message = "Unable to read WifiInfo from NetworkCapabilities",
                            level = MonitoringLevel.ERROR,
                            exception = e
                        )
                        null
                    }
                }
            } else null) ?: wifiManager.connectionInfo

            // Captured once; the later API 34 and API 35 gates read Build.VERSION.SDK_INT
            // directly, which holds the same value.
            val apiLevel = Build.VERSION.SDK_INT
            put(DeviceInfoKey.WIFI_MAC_ADDRESS, toDataValue(wifiInfo?.macAddress))
            put(DeviceInfoKey.BSSID, toDataValue(wifiInfo?.bssid))
            // trim('"') strips quote characters from both ends, so an SSID reported as "\"Home\""
            // is stored as "Home".
            put(DeviceInfoKey.SSID, toDataValue(wifiInfo?.ssid?.trim('"')))
            // networkId is an Int and is never null when a WifiInfo exists, so -1 becomes
            // DataValue("-1") rather than Re04; only a null WifiInfo gives Re04 here.
            put(DeviceInfoKey.NETWORK_ID, toDataValue(wifiInfo?.networkId))
            // Booleans reach toDataValue's else branch, so true is stored as "true".
            put(DeviceInfoKey.IS_5GHZ_BAND_SUPPORTED, toDataValue(wifiManager.is5GHzBandSupported))
            put(
                DeviceInfoKey.DEVICE_TO_AP_RTT_SUPPORTED,
                toDataValue(
                    if (apiLevel >= Build.VERSION_CODES.P) {
                        // From API 28 the RTT answer comes from the package manager's feature
                        // list; older releases read the deprecated WifiManager property.
                        context.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)
                    } else {
                        @Suppress("DEPRECATION")
                        wifiManager.isDeviceToApRttSupported
                    }
                )
            )
            put(DeviceInfoKey.ENHANCED_POWER_REPORTING_SUPPORTED, toDataValue(wifiManager.isEnhancedPowerReportingSupported))
            put(DeviceInfoKey.P2P_SUPPORTED, toDataValue(wifiManager.isP2pSupported))
            put(DeviceInfoKey.PREFERRED_NETWORK_OFFLOAD_SUPPORTED, toDataValue(wifiManager.isPreferredNetworkOffloadSupported))
            put(DeviceInfoKey.SCAN_AWAYS_AVAILABLE, toDataValue(wifiManager.isScanAlwaysAvailable))
            put(DeviceInfoKey.TDLS_SUPPORTED, toDataValue(wifiManager.isTdlsSupported))

            // Below API 30 the getter is not called, and the key gets Re02 instead of a value.
            put(
                DeviceInfoKey.IS_SIX_GHZ_BAND_SUPPORTED,
                if (apiLevel >= Build.VERSION_CODES.R) {
                    toDataValue(wifiManager.is6GHzBandSupported)
                } else {
                    ReasonCodeRe02.instance
                }
            )
            // Passpoint fields read from the same WifiInfo resolved above, so a null WifiInfo on
            // API 29+ yields Re04, while older releases get Re02.
            put(
                DeviceInfoKey.PASSPOINT_FQDN,
                if (apiLevel >= Build.VERSION_CODES.Q) {
                    toDataValue(wifiInfo?.passpointFqdn)
                } else {
                    ReasonCodeRe02.instance
                }
            )
            put(
                DeviceInfoKey.PASSPOINT_PROVIDER_FRIENDLY_NAME,
                if (apiLevel >= Build.VERSION_CODES.Q) {
                    toDataValue(wifiInfo?.passpointProviderFriendlyName)
                } else {
                    ReasonCodeRe02.instance
                }
            )

            put(
                DeviceInfoKey.MAX_WIFI_CHANNEL_NUMBER,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        // Any failure here drops to the catch and yields Re04: a missing class or
                        // method, a failed invoke, or a result that is not an Int.
                        val wifiManagerClass = Class.forName("android.net.wifi.WifiManager")
                        val getMaxChannelsMethod = wifiManagerClass.getMethod("getMaxNumberOfChannelsPerNetworkSpecifierRequest")
                        // The method belongs to the Wi-Fi manager instance.
                        val maxWifiChannelNumber = getMaxChannelsMethod.invoke(wifiManager) as Int
                        // A plain Int is stringified, so a result of 4 is stored as "4".
                        toDataValue(maxWifiChannelNumber)
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            )

            put(DeviceInfoKey.USABLE_CHANNELS, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // The SecurityException catch must stay before the general Exception catch; in the
                // other order a missing permission would report Re04 instead of Re03.
                try {
                    // Each channel becomes its frequency as a string, for example [2412, 5180]
                    // becomes ["2412", "5180"]. An empty result maps to ReasonCodeRe04 through the
                    // converter.
                    // Band 0 is unspecified (every band); the mode is that of a client station.
                    val usableChannels = wifiManager.getUsableChannels(0, WifiAvailableChannel.OP_MODE_STA)
                    // The list stays a List<String> inside DataValue, because toDataValue wraps
                    // non-empty lists without stringifying them.
                    toDataValue(
                        usableChannels.map { it.frequencyMhz.toString() }
                    )
                } catch (e: SecurityException) {
                    // Permission not granted
                    ReasonCodeRe03.instance
                } catch (e: Exception) {
                    ReasonCodeRe04.instance
                }
            } else {
                ReasonCodeRe02.instance
            })

            // Android 14+
            put(DeviceInfoKey.DUAL_BAND_SIMULT_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // The same pattern repeats for the next four keys: below API 34 the getter is
                    // skipped and Re02 is stored, and any exception from the getter becomes Re04.
                    try {
                        toDataValue(
                            wifiManager.isDualBandSimultaneousSupported
                        )
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            )

            // Android 14+
            put(DeviceInfoKey.TID_TO_LINK_MAPPING_NEGO_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        toDataValue(
                            wifiManager.isTidToLinkMappingNegotiationSupported
                        )
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            )

            // Android 14+
            put(DeviceInfoKey.TLS_MIN_VERS_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        toDataValue(
                            wifiManager.isTlsMinimumVersionSupported
                        )
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            )

            // Android 14+
            put(DeviceInfoKey.TLS_V13_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        toDataValue(
                            wifiManager.isTlsV13Supported
                        )
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            )

            // Android 15+ (API 35)
            put(DeviceInfoKey.AGGRESSIVE_ROAMING_MODE_SUPPORTED, evaluateSafely {
                // The lambda defers this read; evaluateSafely runs it only on API 35 or later, so
                // the getter is never invoked on older releases.
                wifiManager.isAggressiveRoamingModeSupported
            })
            put(DeviceInfoKey.IS_D2D_SUPPORTED_WHEN_INFRA_STA_DISABLED, evaluateSafely {
                wifiManager.isD2dSupportedWhenInfraStaDisabled
            })
            put(DeviceInfoKey.WEP_SUPPORTED, evaluateSafely {
                wifiManager.isWepSupported
            })

            // Android 15+
            put(DeviceInfoKey.WPA_PERSONAL_SUPPORTED,
                evaluateSafely {
                    wifiManager.isWpaPersonalSupported
                }
            )
        }

        /**
         * Centralizes the API 35 gate and error mapping for the last four keys: Re02 when the
         * release is too old, Re04 on any exception, otherwise the converted value.
         */
        private fun evaluateSafely(block: () -> Any?): SdkErrorBase {
            // Returning before block() is the step that keeps API 35 getters from running on older
            // devices; moving the check after the call would defeat the gate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return ReasonCodeRe02.instance

            return try {
                // A Boolean result such as false passes through toDataValue's else branch and
                // becomes "false".
                toDataValue(block())
            } catch (e: Exception) {
                ReasonCodeRe04.instance
            }
        }

        // NaN floats, blank strings, empty lists and null count as unavailable; other values are stringified
        @Suppress("NOTHING_TO_INLINE")
        private inline fun toDataValue(value: Any?): SdkErrorBase =
            when (value) {
                is Float -> if (value.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(value))
                is String -> if (value.isBlank()) ReasonCodeRe04.instance else DataValue(value)
                is List<*> -> if (value.isEmpty()) ReasonCodeRe04.instance else DataValue(value)
                // None of the typed branches above match null, so a null from a safe-call chain
                // such as wifiInfo?.bssid, with no WifiInfo found, lands here as Re04.
                null -> ReasonCodeRe04.instance
                else -> DataValue(value.toString())
            }
    }

    /**
     * Every path returns the full key set, so callers can read any key without a presence check
     * and inspect the value type to learn why data is absent.
     */
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> {
        return if (DeviceSettingsHelper.hasAllPermissions(
                context = context,
                permissions = arrayOf(Manifest.permission.ACCESS_WIFI_STATE)
            )
        ) {
            // Initialize WifiManager
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            // May be null; readWifiProperties then skips the active-network lookup and relies on
            // connectionInfo alone.
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            // With the permission granted but no WifiManager available, every key gets Re02, as if
            // the feature were absent on this release.
            if (wifiManager != null) {
                readWifiProperties(
                    context = context,
                    wifiManager = wifiManager,
                    connectivityManager = connectivityManager
                )
            } else {
                // This list orders SCAN_AWAYS_AVAILABLE fifth, while readWifiProperties puts it
                // after the offload key, so entry order differs between paths even though the key
                // set matches.
                listOf(
                    DeviceInfoKey.WIFI_MAC_ADDRESS,
                    DeviceInfoKey.BSSID,
                    DeviceInfoKey.SSID,
                    DeviceInfoKey.NETWORK_ID,
                    DeviceInfoKey.SCAN_AWAYS_AVAILABLE,
                    DeviceInfoKey.IS_5GHZ_BAND_SUPPORTED,
                    DeviceInfoKey.DEVICE_TO_AP_RTT_SUPPORTED,
                    DeviceInfoKey.ENHANCED_POWER_REPORTING_SUPPORTED,
                    DeviceInfoKey.P2P_SUPPORTED,
                    DeviceInfoKey.PREFERRED_NETWORK_OFFLOAD_SUPPORTED,
                    DeviceInfoKey.TDLS_SUPPORTED,
                    DeviceInfoKey.IS_SIX_GHZ_BAND_SUPPORTED,
                    DeviceInfoKey.PASSPOINT_FQDN,
                    DeviceInfoKey.PASSPOINT_PROVIDER_FRIENDLY_NAME,
                    DeviceInfoKey.MAX_WIFI_CHANNEL_NUMBER,
                    DeviceInfoKey.USABLE_CHANNELS,
                    DeviceInfoKey.DUAL_BAND_SIMULT_SUPPORTED,
                    DeviceInfoKey.TID_TO_LINK_MAPPING_NEGO_SUPPORTED,
                    DeviceInfoKey.TLS_MIN_VERS_SUPPORTED,
                    DeviceInfoKey.TLS_V13_SUPPORTED,
                    DeviceInfoKey.AGGRESSIVE_ROAMING_MODE_SUPPORTED,
                    DeviceInfoKey.IS_D2D_SUPPORTED_WHEN_INFRA_STA_DISABLED,
                    DeviceInfoKey.WEP_SUPPORTED,
                    DeviceInfoKey.WPA_PERSONAL_SUPPORTED
                ).associateWith { ReasonCodeRe02.instance }
            }
        } else {
            // Without ACCESS_WIFI_STATE no Wi-Fi API is touched at all, and all 24 keys are
            // reported as Re03.
            listOf(
                DeviceInfoKey.WIFI_MAC_ADDRESS,
                DeviceInfoKey.BSSID,
                DeviceInfoKey.SSID,
                DeviceInfoKey.NETWORK_ID,
                DeviceInfoKey.SCAN_AWAYS_AVAILABLE,
                DeviceInfoKey.IS_5GHZ_BAND_SUPPORTED,
                DeviceInfoKey.DEVICE_TO_AP_RTT_SUPPORTED,
                DeviceInfoKey.ENHANCED_POWER_REPORTING_SUPPORTED,
                DeviceInfoKey.P2P_SUPPORTED,
                DeviceInfoKey.PREFERRED_NETWORK_OFFLOAD_SUPPORTED,
                DeviceInfoKey.TDLS_SUPPORTED,
                DeviceInfoKey.IS_SIX_GHZ_BAND_SUPPORTED,
                DeviceInfoKey.PASSPOINT_FQDN,
                DeviceInfoKey.PASSPOINT_PROVIDER_FRIENDLY_NAME,
                DeviceInfoKey.MAX_WIFI_CHANNEL_NUMBER,
                DeviceInfoKey.USABLE_CHANNELS,
                DeviceInfoKey.DUAL_BAND_SIMULT_SUPPORTED,
                DeviceInfoKey.TID_TO_LINK_MAPPING_NEGO_SUPPORTED,
                DeviceInfoKey.TLS_MIN_VERS_SUPPORTED,
                DeviceInfoKey.TLS_V13_SUPPORTED,
                DeviceInfoKey.AGGRESSIVE_ROAMING_MODE_SUPPORTED,
                DeviceInfoKey.IS_D2D_SUPPORTED_WHEN_INFRA_STA_DISABLED,
                DeviceInfoKey.WEP_SUPPORTED,
                DeviceInfoKey.WPA_PERSONAL_SUPPORTED
            ).associateWith { ReasonCodeRe03.instance }
        }
    }
}
