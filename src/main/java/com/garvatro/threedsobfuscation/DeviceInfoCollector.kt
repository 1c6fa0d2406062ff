/*
 * Gathers Android build and OS version fields into a map keyed by DeviceInfoKey, where each entry
 * is either a DataValue holding the reading or a reason-code marker saying why there is none.
 * buildConfigMap reads the static Build properties in one pass and sends most of them through
 * toDataValue, which turns null, blank, NaN and empty readings into ReasonCodeRe04. The serial
 * read maps a SecurityException to ReasonCodeRe03, and below API 23 the preview SDK and security
 * patch entries get ReasonCodeRe02.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.os.Build
import com.garvatro.eventlogger.domain.model.MonitoringLevel

internal class DeviceInfoCollector : ConfigMapProvider {
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> =
        mutableMapOf<DeviceInfoKey, SdkErrorBase>().apply {
            put(DeviceInfoKey.BOARD, toDataValue(Build.BOARD))
            put(DeviceInfoKey.BOOT_LOADER, toDataValue(Build.BOOTLOADER))
            put(DeviceInfoKey.BRAND, toDataValue(Build.BRAND))
            put(DeviceInfoKey.DEVICE_BUILD, toDataValue(Build.DEVICE))
            put(DeviceInfoKey.DISPLAY_BUILD, toDataValue(Build.DISPLAY))
            put(DeviceInfoKey.FINGERPRINT, toDataValue(Build.FINGERPRINT))
            put(DeviceInfoKey.HARDWARE, toDataValue(Build.HARDWARE))
            put(DeviceInfoKey.ID_BUILD, toDataValue(Build.ID))
            put(DeviceInfoKey.MANUFACTURER, toDataValue(Build.MANUFACTURER))
            put(DeviceInfoKey.PRODUCT, toDataValue(Build.PRODUCT))
            // getRadioVersion can return null when the radio version is unknown, which toDataValue
            // records as ReasonCodeRe04.
            put(DeviceInfoKey.RADIO, toDataValue(Build.getRadioVersion()))
            put(
                DeviceInfoKey.SERIAL,
                try {
                    toDataValue(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and up the serial comes from a call that throws
                            // SecurityException without the needed phone-state permission.
                            Build.getSerial()
                        } else {
                            @Suppress("DEPRECATION")
                            Build.SERIAL
                        }
                    )
                } catch (e: SecurityException) {
                    // Reading the serial needs a permission the app may not hold
                    ReasonCodeRe03.instance
                } catch (e: Exception) {
                    // Any other failure is logged at ERROR and stored as ReasonCodeRe04, so one
                    // bad field does not abort the rest of the map.
                    ThreeDSEventLogger.logMessageEvent(
                        "Failed to capture device info data point",
                        MonitoringLevel.ERROR,
                        e
                    )
                    ReasonCodeRe04.instance
                }
            )
            // asList wraps the array so the List branch applies, e.g. a 64-bit-only device with no
            // 32-bit ABIs yields ReasonCodeRe04.
            put(DeviceInfoKey.SUPPORTED_32_BIT_ABIS, toDataValue(Build.SUPPORTED_32_BIT_ABIS.asList()))
            put(DeviceInfoKey.SUPPORTED_64_BIT_ABIS, toDataValue(Build.SUPPORTED_64_BIT_ABIS.asList()))
            // Below API 31 these three keys are simply absent from the map rather than marked
            // unsupported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                put(DeviceInfoKey.SKU, toDataValue(Build.SKU))
                put(DeviceInfoKey.SOC_MANUFACTURER, toDataValue(Build.SOC_MANUFACTURER))
                put(DeviceInfoKey.SOC_MODEL, toDataValue(Build.SOC_MODEL))
            }
            put(DeviceInfoKey.TAGS_BUILD, toDataValue(Build.TAGS))
            // TIME is a Long in milliseconds, converted so it takes the String branch.
            put(DeviceInfoKey.TIME_BUILD, toDataValue(Build.TIME.toString()))
            put(DeviceInfoKey.TYPE_BUILD, toDataValue(Build.TYPE))
            put(DeviceInfoKey.USER_BUILD, toDataValue(Build.USER))
            put(DeviceInfoKey.CODENAME, toDataValue(Build.VERSION.CODENAME))
            put(DeviceInfoKey.INCREMENTAL, toDataValue(Build.VERSION.INCREMENTAL))
            // An Int falls to the else branch, so SDK_INT 33 becomes DataValue("33").
            put(DeviceInfoKey.SDK_INT, toDataValue(Build.VERSION.SDK_INT))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                put(DeviceInfoKey.PREVIEW_SDK_INT, toDataValue(Build.VERSION.PREVIEW_SDK_INT))
                put(DeviceInfoKey.SECURITY_PATCH, toDataValue(Build.VERSION.SECURITY_PATCH))
            } else {
                val notSupported = ReasonCodeRe02.instance
                put(DeviceInfoKey.PREVIEW_SDK_INT, notSupported)
                put(DeviceInfoKey.SECURITY_PATCH, notSupported)
            }
        }

    /** Wraps a raw value, or returns the unavailable marker for null, blank, NaN or empty values. */
    private fun toDataValue(value: Any?): SdkErrorBase {
        return when (value) {
            is String -> if (value.isBlank()) {
                ReasonCodeRe04.instance
            } else {
                DataValue(value)
            }
            is Float -> if (value.isNaN()) {
                ReasonCodeRe04.instance
            } else {
                DataValue(DeviceSettingsHelper.formatFloat(value))
            }
            is List<*> -> if (value.isEmpty()) {
                ReasonCodeRe04.instance
            } else {
                // Lists are kept as lists, unlike the else branch, which stringifies other values.
                DataValue(value)
            }
            null -> ReasonCodeRe04.instance
            else -> DataValue(value.toString())
        }
    }
}
