package com.garvatro.threedsobfuscation

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import java.math.BigDecimal

public object DeviceSettingsHelper {
    // True as soon as any one of the permissions is granted.
    fun hasAnyPermission(context: Context, permissions: Array<String>): Boolean {
        val permissionChecker = PermissionChecker(context)
        permissions.forEach {
            if (permissionChecker.invoke(it) == PackageManager.PERMISSION_GRANTED) return true
        }
        return false
    }

    // True only when every one of the permissions is granted.
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        val permissionChecker = PermissionChecker(context)
        return permissions.all { permissionChecker.invoke(it) == PackageManager.PERMISSION_GRANTED }
    }

    fun MutableMap<DeviceInfoKey, SdkErrorBase>.putSetting(
        contentResolver: ContentResolver, deviceInfoKey: DeviceInfoKey, settingKey: String) {
        // Any value other than "true" (ignoring case), including a missing setting, is stored as
        // "false".
        val settingValue =
            Settings.Global.getString(contentResolver, settingKey).toBoolean().toString()

        put(deviceInfoKey, if(settingValue.isNotBlank()) DataValue(settingValue) else ReasonCodeRe04.instance)
    }

    fun MutableMap<DeviceInfoKey, SdkErrorBase>.putNumericSetting(
        contentResolver: ContentResolver,
        deviceInfoKey: DeviceInfoKey,
        settingKey: String
    ) {
        val rawSettingValue = Settings.Global.getString(contentResolver, settingKey)
        val normalizedValue = try {
            // "1.50" becomes "1.5", and "100" stays "100" rather than "1E+2". Non-numeric text is
            // kept as it is, and a missing setting is stored as ReasonCodeRe04.
            rawSettingValue?.toBigDecimal()?.stripTrailingZeros()?.toPlainString()
        } catch (_: NumberFormatException) {
            rawSettingValue
        }

        put(
            deviceInfoKey,
            if (normalizedValue.isNullOrBlank()) ReasonCodeRe04.instance else DataValue(normalizedValue)
        )
    }

    /**
     * Going through toString avoids float binary noise: 0.5f gives "0.5" and 2.0f gives "2".
     */
    fun formatFloat(value: Float): String = BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
}
