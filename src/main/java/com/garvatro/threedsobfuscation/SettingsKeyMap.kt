/*
 * Returns a fixed table from 16 DeviceInfoKey values to the setting name strings they stand for.
 * Most names are the key name in lowercase. The three TEXT_ keys drop that prefix, so
 * TEXT_AUTO_CAPS maps to auto_caps rather than text_auto_caps.
 */
package com.garvatro.threedsobfuscation

internal object SettingsKeyMap : () -> Map<DeviceInfoKey, String> {
    /**
     * A fresh read-only map is built on every call. Its iteration follows the listed order, and
     * any key not listed here yields null from get.
     */
    override fun invoke(): Map<DeviceInfoKey, String> = mapOf(
        DeviceInfoKey.BLUETOOTH_DISCOVERABILITY to "bluetooth_discoverability",
        DeviceInfoKey.BLUETOOTH_DISCOVERABILITY_TIMEOUT to "bluetooth_discoverability_timeout",
        DeviceInfoKey.DATE_FORMAT to "date_format",
        DeviceInfoKey.END_BUTTON_BEHAVIOR to "end_button_behavior",
        DeviceInfoKey.MODE_RINGER_STREAMS_AFFECTED to "mode_ringer_streams_affected",
        DeviceInfoKey.NOTIFICATION_SOUND to "notification_sound",
        DeviceInfoKey.MUTE_STREAMS_AFFECTED to "mute_streams_affected",
        DeviceInfoKey.RINGTONE to "ringtone",
        DeviceInfoKey.SCREEN_BRIGHTNESS to "screen_brightness",
        DeviceInfoKey.SCREEN_OFF_TIMEOUT to "screen_off_timeout",
        DeviceInfoKey.TEXT_AUTO_CAPS to "auto_caps",
        DeviceInfoKey.TEXT_AUTO_PUNCTUATE to "auto_punctuate",
        DeviceInfoKey.TEXT_AUTO_REPLACE to "auto_replace",
        DeviceInfoKey.TIME_12_24 to "time_12_24",
        DeviceInfoKey.USER_ROTATION to "user_rotation",
        DeviceInfoKey.VIBRATE_ON to "vibrate_on",
    )
}
