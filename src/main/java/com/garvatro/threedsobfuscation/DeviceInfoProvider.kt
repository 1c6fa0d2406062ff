/*
 * Collects device attributes into a map keyed by DeviceInfoKey. Each value is an SdkErrorBase,
 * either a DataValue or a reason-code instance. buildConfigMap fills the map in from Build, the
 * locale, the default time zone, display metrics, network interfaces and the package name, using
 * the companion helpers for the composite strings. Every plain value passes through toSdkValue,
 * which turns null, blank, NaN or empty input into ReasonCodeRe04. For the IP lookup, a
 * SecurityException becomes ReasonCodeRe03.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.os.Build
import androidx.core.os.ConfigurationCompat
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

internal class DeviceInfoProvider(private val locale: Locale) : ConfigMapProvider {
    companion object {
        /**
         * Looks through the int fields of Build.VERSION_CODES for the first one equal to SDK_INT
         * and uses that field name. The result has the form "Android <name> <release> API
         * <level>". If reflection fails or nothing matches, the name is the level number, giving
         * e.g. "Android 34 14 API 34".
         */
        internal fun getOsName(): String {
            var name: String? = null
            val currentVersion = Build.VERSION.SDK_INT
            try {
                val fields = Build.VERSION_CODES::class.java.fields
                for (i in fields.indices) {
                    val field = fields[i]
                    // Non-int fields are skipped because getInt would throw on them.
                    if (field.type != Int::class.javaPrimitiveType) continue
                    val fieldName = field.name
                    // The fields are static, so the receiver passed to getInt is null.
                    val fieldValue = field.getInt(null)
                    if (fieldValue == currentVersion) {
                        name = fieldName
                        break
                    }
                }
            } catch (e: Exception) {
                // Falls back to the numeric API level below
            }
            name = name ?: currentVersion.toString()
            val sb = StringBuilder()
            sb.append("Android ")
            sb.append(name)
            sb.append(" ")
            sb.append(Build.VERSION.RELEASE)
            sb.append(" API ")
            sb.append(Build.VERSION.SDK_INT)
            return sb.toString()
        }

        /**
         * Joins manufacturer and model with "||", e.g. "Maker||Model".
         */
        internal fun getDeviceModel(): String {
            val sb = StringBuilder()
            sb.append(Build.MANUFACTURER)
            sb.append("||")
            sb.append(Build.MODEL)
            return sb.toString()
        }

        /**
         * Formats the display as width by height in pixels, e.g. "1080x2400"; returns null when
         * resources or metrics are unavailable.
         */
        internal fun getScreenResolution(context: Context): String? {
            val metrics = context.resources?.displayMetrics
            return metrics?.let { "${it.widthPixels}x${it.heightPixels}" }
        }
    }

    override fun buildConfigMap(
        context: Context
    ): Map<DeviceInfoKey, SdkErrorBase> {
        val map = mutableMapOf<DeviceInfoKey, SdkErrorBase>()
        map[DeviceInfoKey.PLATFORM] = toSdkValue("Android")
        map[DeviceInfoKey.DEVICE_MODEL] = toSdkValue(getDeviceModel())
        map[DeviceInfoKey.OS_NAME] = toSdkValue(getOsName())
        map[DeviceInfoKey.OS_VERSION] = toSdkValue(Build.VERSION.RELEASE)
        val locale = locale
            ?: run {
                val configuration = context.resources.configuration
                ConfigurationCompat.getLocales(configuration)[0] ?: Locale.getDefault()
            }
        map[DeviceInfoKey.LOCALE] = toSdkValue(locale.toLanguageTag())
        val tz = TimeZone.getDefault()
        // rawOffset leaves out daylight saving, so UTC+05:30 gives 19800000 ms, which becomes
        // "330", and UTC-05:00 gives "-300".
        val offset = tz.rawOffset
        val minutes = TimeUnit.MILLISECONDS.toMinutes(offset.toLong())
        map[DeviceInfoKey.TIMEZONE] = toSdkValue(minutes.toString())
        // A null resolution becomes ReasonCodeRe04 through toSdkValue.
        map[DeviceInfoKey.SCREEN_RESOLUTION] = toSdkValue(getScreenResolution(context))
        val deviceIp = try {
            var result: SdkErrorBase? = null
            val en = NetworkInterface.getNetworkInterfaces()
            val isFound = when {
                en == null -> false
                else -> {
                    // First non-loopback IPv4 address of any interface
                    interfaces@ while (en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf?.inetAddresses
                        while (enumIpAddr?.hasMoreElements() == true) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                result = toSdkValue(inetAddress.hostAddress)
                                // The labelled break leaves both loops as soon as the first
                                // address is found.
                                break@interfaces
                            }
                        }
                    }
                    result != null
                }
            }
            // No interfaces, or no non-loopback IPv4 address, gives ReasonCodeRe04.
            if (isFound) {
                result!!
            } else {
                ReasonCodeRe04.instance
            }
        } catch (exception: SecurityException) {
            ReasonCodeRe03.instance
        } catch (exception: Exception) {
            // Any other failure is logged at ERROR level and reported as ReasonCodeRe04.
            ThreeDSEventLogger.logMessageEvent(
                "Failed to retrieve Device IP",
                MonitoringLevel.ERROR,
                exception
            )
            ReasonCodeRe04.instance
        }
        map[DeviceInfoKey.DEVICE_IP] = deviceIp
        map[DeviceInfoKey.APPLICATION_PACKAGE_NAME] =
            toSdkValue(context.packageName)
        return map
    }

    /**
     * NaN floats, blank strings such as "  ", empty lists and null all map to ReasonCodeRe04.
     * Floats are formatted by DeviceSettingsHelper, lists are stored as they are, and any other
     * value is stored as toString().
     */
    private fun toSdkValue(value: Any?): SdkErrorBase {
        return when(value) {
            is Float -> if (value.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(value))
            is String -> if (value.isNotBlank()) DataValue(value) else ReasonCodeRe04.instance
            is List<*> -> if (value.isNotEmpty()) DataValue(value) else ReasonCodeRe04.instance
            else -> if (value == null) ReasonCodeRe04.instance else DataValue(value.toString())
        }
    }
}
