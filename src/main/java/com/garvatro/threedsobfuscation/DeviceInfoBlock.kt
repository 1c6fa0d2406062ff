/*
 * Collects device settings into a map from DeviceInfoKey to SdkErrorBase for a ConfigMapProvider
 * caller. buildConfigMap reads Secure, Global and System settings plus a few system services,
 * checking Build.VERSION.SDK_INT for many entries. It then hands the same mutable map to
 * readSystemSettings to finish it. Direct readings pass through toDataValue, which wraps a usable
 * value in DataValue and turns null, blank, empty or NaN input into ReasonCodeRe04.instance, while
 * version-gated entries that are not read get ReasonCodeRe02.instance. Two lazily built key tables
 * in the companion feed the bulk readers putSystemSettingsList and putSettingList.
 */
package com.garvatro.threedsobfuscation

import android.content.ContentResolver
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import com.garvatro.threedsobfuscation.DeviceSettingsHelper.putNumericSetting
import com.garvatro.threedsobfuscation.DeviceSettingsHelper.putSetting
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import java.math.BigDecimal
import kotlin.Lazy

/**
 * Holds no state of its own; each buildConfigMap call builds a fresh map, so repeated calls
 * re-read the current settings.
 */
internal class DeviceInfoBlock : ConfigMapProvider {

    /**
     * Fills one map group by group in a fixed order. Indexed assignment and += both replace
     * existing entries, so a key written twice keeps its later value, and readSystemSettings runs
     * last.
     */
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> {
        val buffer = mutableMapOf<DeviceInfoKey, SdkErrorBase>()
        val cr = context.contentResolver

        // Read by its literal name; a missing or blank value is stored as ReasonCodeRe04.instance.
        buffer[DeviceInfoKey.ACCESSIBILITY_DISPLAY_INVERSION_ENABLED] =
            Settings.Secure.getString(cr, "accessibility_display_inversion_enabled").toDataValue()

        // Goes through the DeviceSettingsHelper extension rather than toDataValue, so its
        // conversion is decided there.
        buffer.putSetting(cr, DeviceInfoKey.ACCESSIBILITY_ENABLED, Settings.Secure.ACCESSIBILITY_ENABLED)

        // The SDK_INT < O branches read their settings only below Android 8.0 and otherwise store
        // ReasonCodeRe02.instance. ENABLED_ACCESSIBILITY_SERVICES is split on ":" like the input
        // methods below; an empty setting splits to [""], loses that blank part, becomes null
        // through takeIf and ends as ReasonCodeRe04.instance.
        buffer += mapOf(
            DeviceInfoKey.ACCESSIBILITY_SPEAK_PASSWORD to
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Settings.Secure.getString(cr, Settings.Secure.ACCESSIBILITY_SPEAK_PASSWORD).toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.ALLOWED_GEOLOCATION_ORIGINS to
                    Settings.Secure.getString(cr, Settings.Secure.ALLOWED_GEOLOCATION_ORIGINS).toDataValue(),
            DeviceInfoKey.ANDROID_ID to
                    Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID).toDataValue(),
            DeviceInfoKey.DEFAULT_INPUT_METHOD to
                    Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD).toDataValue(),
            DeviceInfoKey.ENABLED_ACCESSIBILITY_SERVICES to
                    Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                        ?.split(":")
                        ?.filter(String::isNotBlank)
                        ?.takeIf(List<String>::isNotEmpty)
                        .toDataValue(),
            DeviceInfoKey.ENABLED_INPUT_METHODS to
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        // The test is > TIRAMISU, so only API 34 and later take this path. The
                        // list holds package names, so two enabled keyboards from one package give
                        // that name twice; an empty list becomes null and then
                        // ReasonCodeRe04.instance.
                        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.enabledInputMethodList.map(InputMethodInfo::getPackageName)
                            .takeIf(List<String>::isNotEmpty)
                    } else {
                        // The text is split on ":" with blank parts dropped, one entry per input
                        // method, e.g. "a/.A:b/.B" gives ["a/.A", "b/.B"]. A null or empty result
                        // becomes ReasonCodeRe04.
                        Settings.Secure.getString(cr, Settings.Secure.ENABLED_INPUT_METHODS)
                            ?.split(":")?.filter(String::isNotBlank)
                            ?.takeIf(List<String>::isNotEmpty)
                    }.toDataValue(),
            DeviceInfoKey.INPUT_METHOD_SELECTOR_VISIBILITY to
                    Settings.Secure.getString(cr, Settings.Secure.INPUT_METHOD_SELECTOR_VISIBILITY).toDataValue(),
            DeviceInfoKey.INSTALL_NON_MARKET_APPS to
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Settings.Secure.getString(cr, Settings.Secure.INSTALL_NON_MARKET_APPS).toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.LOCATION_MODE to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.run {
                            // isLocationEnabled becomes the text "true" or "false". If the service
                            // lookup yields null or not a LocationManager, the as? cast gives null
                            // and the outer elvis stores ReasonCodeRe02.instance.
                            isLocationEnabled.toString().takeIf(String::isNotBlank)?.toDataValue() ?: ReasonCodeRe04.instance
                        } ?: ReasonCodeRe02.instance
                    } else {
                        // Before Android 9 the raw LOCATION_MODE value is stored as text, so this
                        // key holds a different kind of value than on newer versions.
                        Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_MODE).toDataValue()
                    },
        )

        buffer.putSetting(cr, DeviceInfoKey.SKIP_FIRST_USE_HINTS, Settings.Secure.SKIP_FIRST_USE_HINTS)

        buffer += mapOf(
            DeviceInfoKey.SYS_PROP_SETTINGS_VERSION to
                    ReasonCodeRe02.instance,
            DeviceInfoKey.TTS_DEFAULT_PITCH to
                    Settings.Secure.getString(cr, Settings.Secure.TTS_DEFAULT_PITCH).toDataValue(),
            DeviceInfoKey.TTS_DEFAULT_RATE to
                    Settings.Secure.getString(cr, Settings.Secure.TTS_DEFAULT_RATE).toDataValue(),
            DeviceInfoKey.TTS_DEFAULT_SYNTH to
                    Settings.Secure.getString(cr, Settings.Secure.TTS_DEFAULT_SYNTH).toDataValue(),
            DeviceInfoKey.TTS_ENABLED_PLUGINS to
                    Settings.Secure.getString(cr, Settings.Secure.TTS_ENABLED_PLUGINS).toDataValue(),
            DeviceInfoKey.RTT_CALLING_MODE to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Read from Android 9 on; older versions get ReasonCodeRe02.instance.
                        Settings.Secure.getString(cr, Settings.Secure.RTT_CALLING_MODE).toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.SECURE_FRP_MODE to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // Android 14 and later read Settings.Global, Android 11 to 13 read
                        // Settings.Secure, and older versions store ReasonCodeRe02.instance.
                        Settings.Global.getString(cr, Settings.Global.SECURE_FRP_MODE).toDataValue()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Settings.Secure.getString(cr, Settings.Secure.SECURE_FRP_MODE).toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.AIRPLANE_MODE_RADIOS to
                    Settings.Global.getString(cr, Settings.Global.AIRPLANE_MODE_RADIOS).toDataValue(),
            DeviceInfoKey.HTTP_PROXY to
                    Settings.Global.getString(cr, Settings.Global.HTTP_PROXY).toDataValue(),
            DeviceInfoKey.NETWORK_PREFERENCE to
                    Settings.Global.getString(cr, Settings.Global.NETWORK_PREFERENCE).toDataValue(),
            DeviceInfoKey.STAY_ON_WHILE_PLUGGED_IN to
                    Settings.Global.getString(cr, Settings.Global.STAY_ON_WHILE_PLUGGED_IN).toDataValue(),
            DeviceInfoKey.USE_GOOGLE_MAIL to
                    Settings.Global.getString(cr, Settings.Global.USE_GOOGLE_MAIL).toDataValue(),
        )

        // These eight flags use putSetting, while the two animation scales below use
        // putNumericSetting; both helpers receive the literal names from the companion constants.
        buffer.putSetting(cr, DeviceInfoKey.ADB_ENABLED, SETTING_ADB_ENABLED)
        buffer.putSetting(cr, DeviceInfoKey.ALWAYS_FINISH_ACTIVITIES, SETTING_ALWAYS_FINISH_ACTIVITIES)
        buffer.putSetting(cr, DeviceInfoKey.AUTO_TIME, SETTING_AUTO_TIME)
        buffer.putSetting(cr, DeviceInfoKey.AUTO_TIME_ZONE, SETTING_AUTO_TIME_ZONE)
        buffer.putSetting(cr, DeviceInfoKey.DEVELOPMENT_SETTINGS_ENABLED, SETTING_DEVELOPMENT_SETTINGS_ENABLED)
        buffer.putSetting(cr, DeviceInfoKey.DEVICE_PROVISIONED, SETTING_DEVICE_PROVISIONED)
        buffer.putSetting(cr, DeviceInfoKey.USB_MASS_STORAGE_ENABLED, SETTING_USB_MASS_STORAGE_ENABLED)
        buffer.putSetting(cr, DeviceInfoKey.WAIT_FOR_DEBUGGER, SETTING_WAIT_FOR_DEBUGGER)
        buffer.putNumericSetting(cr, DeviceInfoKey.ANIMATOR_DURATION_SCALE, SETTING_ANIMATOR_DURATION_SCALE)
        buffer.putNumericSetting(cr, DeviceInfoKey.TRANSITION_ANIMATION_SCALE, SETTING_TRANSITION_ANIMATION_SCALE)

        // From Android 13 the ramping-ringer flag comes from AudioManager as a Boolean, which
        // toDataValue turns into "true" or "false". Android 10 to 12 read the Global setting
        // instead, and earlier versions get ReasonCodeRe02.instance.
        buffer += mapOf(
            DeviceInfoKey.WIFI_NETWORK_AVAILABLE_NOTIFICATION_ON to
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Read only below Android 8.0; from then on this key holds
                        // ReasonCodeRe02.instance.
                        Settings.Global.getString(cr, Settings.Global.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON).toDataValue()
                    } else {
                         ReasonCodeRe02.instance
                    },
            DeviceInfoKey.APPLY_RAMPING_RINGER to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                            .isRampingRingerEnabled.toDataValue()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The setting is stored as 0 or 1; "1" gives true. A missing setting stays
                        // null and becomes ReasonCodeRe04.
                        Settings.Global.getString(cr, "apply_ramping_ringer")?.let { it == "1" }.toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
        )

        // Must run after the groups above, since it adds to the same buffer; any key it writes
        // again replaces the earlier value.
        readSystemSettings(context, buffer)

        return buffer
    }

    /**
     * Adds the System-namespace entries and the Global table to the caller's buffer in place; it
     * returns nothing, so its results are seen only through buffer.
     */
    private fun readSystemSettings(
        context: Context,
        buffer: MutableMap<DeviceInfoKey, SdkErrorBase>
    ) {
        val cr = context.contentResolver

        // Reading .value builds the three-entry table on the first call and reuses it afterwards.
        putSystemSettingsList(buffer, cr, commonSettingKeys.value)
        // Each entry goes through putSetting, unlike the list above, whose values are stored as
        // raw Settings.System text.
        putSettingList(buffer, cr, globalSettings.value)

        buffer += mapOf(
            DeviceInfoKey.FONT_SCALE to
                    Settings.System.getString(cr, Settings.System.FONT_SCALE)?.let { strVal ->
                        // 0.85000000000000000000000000000000000000 to 0.85
                        // It is a best effort approach, the returned string might still have a leading zero
                        try {
                            // stripTrailingZeros alone would turn "10" into 1E+1; toPlainString
                            // keeps it as "10", while "1.0" becomes "1".
                            BigDecimal(strVal).stripTrailingZeros().toPlainString()
                        } catch (e: NumberFormatException) {
                            // Text that is not a number is kept unchanged, so a malformed value is
                            // still reported rather than dropped.
                            strVal
                        }
                    }.toDataValue(),
            DeviceInfoKey.DTMF_TONE_TYPE_WHEN_DIALING to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only "1" maps to true; any other text, such as "0", gives false, and
                        // toDataValue stores the Boolean as its text. Read from Android 6.0 on.
                        Settings.System.getString(cr, Settings.System.DTMF_TONE_TYPE_WHEN_DIALING)?.let { it == "1" }.toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.HAPTIC_FEEDBACK_ENABLED to
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // Read only below Android 13; on 13 and later this key holds
                        // ReasonCodeRe02.instance.
                        Settings.System.getString(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED)?.let { it == "1" }.toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
            DeviceInfoKey.VIBRATE_WHEN_RINGING to
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ) {
                        // Read only on Android 6.0 through 12, with the same "1" test as above.
                        Settings.System.getString(cr, Settings.System.VIBRATE_WHEN_RINGING)?.let { it == "1" }.toDataValue()
                    } else {
                        ReasonCodeRe02.instance
                    },
        )
    }

    companion object {
        /**
         * Float, String and List are first checked for NaN, blank or empty, and null gives
         * ReasonCodeRe04.instance. Any other type, such as Boolean, becomes DataValue of its
         * toString, so true gives "true". Lists are wrapped as they are, not joined into text.
         */
        private fun Any?.toDataValue(): SdkErrorBase = when (this) {
            is Float -> if (isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(this))
            is String -> if (isNotBlank()) DataValue(this) else ReasonCodeRe04.instance
            is List<*> -> if (isNotEmpty()) DataValue(this) else ReasonCodeRe04.instance
            null -> ReasonCodeRe04.instance
            else -> DataValue(toString())
        }

        private fun putSystemSettingsList(
            buffer: MutableMap<DeviceInfoKey, SdkErrorBase>,
            cr: ContentResolver,
            settings: Map<DeviceInfoKey, String>,
        ) {
            // mapValues keeps every key of settings, so each listed key gets an entry even when
            // the setting is missing; += then replaces any entry buffer already holds for that
            // key.
            buffer += settings.mapValues { (_, value) ->
                Settings.System.getString(cr, value).toDataValue()
            }
        }

        private fun putSettingList(
            buffer: MutableMap<DeviceInfoKey, SdkErrorBase>,
            cr: ContentResolver,
            settings: Map<DeviceInfoKey, String>,
        ) {
            // Entries are visited in the table's insertion order, because buildMap keeps order;
            // each write is left to putSetting.
            settings.forEach { (key, value) ->
                buffer.putSetting(cr, key, value)
            }
        }

        /**
         * Built once on first access and shared by all instances through the companion; lazy uses
         * synchronized initialization by default. Keys map to Global setting names, some given as
         * literal strings where no constant is used.
         */
        private val globalSettings: Lazy<Map<DeviceInfoKey, String>> =
            lazy {
                buildMap {
                    put(DeviceInfoKey.BLUETOOTH_DISABLED_PROFILES, Settings.Global.BLUETOOTH_DISABLED_PROFILES)
                    put(DeviceInfoKey.BLUETOOTH_ON, Settings.Global.BLUETOOTH_ON)
                    put(DeviceInfoKey.WIFI_MAX_DHCP_RETRY_COUNT, Settings.Global.WIFI_MAX_DHCP_RETRY_COUNT)
                    put(DeviceInfoKey.WIFI_BAD_CHANNELS_SCAN_MAX_AGE, "wifi_bad_channels_scan_max_age")
                    put(DeviceInfoKey.WIFI_DHCP_PREFER_INFORM_RENEW_SECS, "wifi_dhcp_prefer_inform_renew_secs")
                    put(DeviceInfoKey.WIFI_DHCP_RAPID_COMMIT_ENABLED, "wifi_dhcp_rapid_commit_enabled")
                    put(DeviceInfoKey.WIFI_ENHANCED_AUTO_JOIN, Settings.Global.WIFI_ENHANCED_AUTO_JOIN)
                    put(DeviceInfoKey.WIFI_MAX_DHCP_CONNECTION_TIME, "wifi_max_dhcp_connection_time")
                    put(DeviceInfoKey.WIFI_ON, Settings.Global.WIFI_ON)
                    put(DeviceInfoKey.WIFI_PERIODIC_SCAN_INTERVAL_MS, "wifi_periodic_scan_interval_ms")
                    put(DeviceInfoKey.WIFI_SUPPLICANT_SCAN_INTERVAL_MS, Settings.Global.WIFI_SUPPLICANT_SCAN_INTERVAL_MS)
                    put(DeviceInfoKey.WIFI_SYSTEM_DUMP_ENABLED, "wifi_system_dump_enabled")
                    put(DeviceInfoKey.WIFI_VERBOSE_STATUS_ENABLED, "wifi_verbose_status_enabled")
                    put(DeviceInfoKey.WIFI_WATCHDOG_BACKGROUND_CHECK_DELAY_MS, "wifi_watchdog_background_check_delay_ms")
                    put(DeviceInfoKey.WIFI_WATCHDOG_BACKGROUND_CHECK_ENABLED, "wifi_watchdog_background_check_enabled")
                    put(DeviceInfoKey.AUTO_CONFIGURE_DEFAULT_ROUTING_RULE, "auto_configure_default_routing_rule")
                }
            }

        /**
         * Same lazy pattern as globalSettings; these names are read directly through
         * Settings.System by putSystemSettingsList.
         */
        private val commonSettingKeys: Lazy<Map<DeviceInfoKey, String>> =
            lazy {
                buildMap {
                    put(DeviceInfoKey.TEXT_AUTO_REPLACE_ENABLED, Settings.System.TEXT_AUTO_REPLACE)
                    put(DeviceInfoKey.TEXT_AUTO_CAPS_ENABLED, Settings.System.TEXT_AUTO_CAPS)
                    put(DeviceInfoKey.TEXT_AUTO_PUNCTUATE_ENABLED, Settings.System.TEXT_AUTO_PUNCTUATE)
                }
            }

        /**
         * Literal setting names handed to putSetting and putNumericSetting in buildConfigMap.
         */
        private const val SETTING_ADB_ENABLED = "adb_enabled"
        private const val SETTING_ALWAYS_FINISH_ACTIVITIES = "always_finish_activities"
        private const val SETTING_AUTO_TIME = "auto_time"
        private const val SETTING_AUTO_TIME_ZONE = "auto_time_zone"
        private const val SETTING_DEVELOPMENT_SETTINGS_ENABLED = "development_settings_enabled"
        private const val SETTING_DEVICE_PROVISIONED = "device_provisioned"
        private const val SETTING_USB_MASS_STORAGE_ENABLED = "usb_mass_storage_enabled"
        private const val SETTING_WAIT_FOR_DEBUGGER = "wait_for_debugger"
        private const val SETTING_ANIMATOR_DURATION_SCALE = "animator_duration_scale"
        private const val SETTING_TRANSITION_ANIMATION_SCALE = "transition_animation_scale"
    }
}
