/*
 * Supplies a fixed map of five entries from DeviceInfoKey to Android Settings.System setting
 * names, so callers can find each setting's name by its device info key.
 */
package com.garvatro.threedsobfuscation

import android.provider.Settings

internal object SystemSettingsKeys : () -> Map<DeviceInfoKey, String> {
    /**
     * A new map is built on each call, and mapOf keeps the listed order when iterated.
     */
    override operator fun invoke() = mapOf(
        DeviceInfoKey.ACCELEROMETER_ROTATION to Settings.System.ACCELEROMETER_ROTATION,
        DeviceInfoKey.DTMF_TONE_WHEN_DIALING to Settings.System.DTMF_TONE_WHEN_DIALING,
        DeviceInfoKey.SCREEN_BRIGHTNESS_MODE to Settings.System.SCREEN_BRIGHTNESS_MODE,
        DeviceInfoKey.SOUND_EFFECTS_ENABLED to Settings.System.SOUND_EFFECTS_ENABLED,
        DeviceInfoKey.TEXT_SHOW_PASSWORD to Settings.System.TEXT_SHOW_PASSWORD
    )
}
