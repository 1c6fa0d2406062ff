/*
 * Gathers device and platform readings from the package manager, storage, locales, display metrics
 * and WebView into a map keyed by DeviceInfoKey, built fresh on each buildConfigMap call. Every
 * reading goes through the same classifying when: floats pass through
 * DeviceSettingsHelper.formatFloat, strings, lists and other values are stored as DataValue, and
 * missing or blank readings become ReasonCodeRe04. Version checks pick the platform call each API
 * level offers, and a feature absent on older levels is marked ReasonCodeRe02.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.DisplayMetrics
import android.webkit.WebSettings
import java.io.File
import java.util.Locale

/**
 * Fills one entry per key, each a DataValue or a reason code, so callers find every listed key
 * set.
 */
class PlatformInfoCollector : ConfigMapProvider {
    /**
     * Nothing is cached between calls; each call reads the device again and returns a new mutable
     * map.
     */
    override fun buildConfigMap(context: Context): MutableMap<DeviceInfoKey, SdkErrorBase> {
        // Keys go in as each reading completes; an uncaught exception from a later read discards
        // the whole map.
        val map = mutableMapOf<DeviceInfoKey, SdkErrorBase>()

        // isSafeMode, read first, is a Boolean and is stored as "true" or "false" through the else
        // branch.
        val pm = context.packageManager
        // Read once, so every version check in this call compares against the same level.
        val apiLevel = Build.VERSION.SDK_INT

        // Each value becomes a DataValue, or ReasonCodeRe04 when it is null, NaN, blank or empty
        map[DeviceInfoKey.SAFE_MODE] = when (val v: Any? = pm.isSafeMode) {
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // API 33 adds the ApplicationInfoFlags overload and deprecates the int-flag one, so the
        // call is split by level.
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
            // Flags of 0 request no extra metadata; only package names are kept, e.g. two visible
            // apps give a DataValue holding a two-name list.
            val installedApplications: List<String> = pm.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0L))
                .map { it.packageName }
            // An empty list becomes ReasonCodeRe04 rather than an empty DataValue.
            map[DeviceInfoKey.INSTALLED_APPLICATIONS] = if (installedApplications.isEmpty()) ReasonCodeRe04.instance else DataValue(installedApplications)
        } else {
            // The same read through the int-flag overload, still used below API 33.
            val installedApplications: List<String> = pm.getInstalledApplications(0)
                .map { it.packageName }
            map[DeviceInfoKey.INSTALLED_APPLICATIONS] = if (installedApplications.isEmpty()) ReasonCodeRe04.instance else DataValue(installedApplications)
        }

        // getInstallerPackageName is deprecated from API 30, where getInstallSourceInfo takes
        // over.
        if (apiLevel >= Build.VERSION_CODES.R) {
            // Queried for this app's own package name, taken from the context.
            val installingPackageName: String? = pm.getInstallSourceInfo(context.packageName).installingPackageName
            // A null or blank installer name gives ReasonCodeRe04; otherwise the name is stored
            // unchanged.
            map[DeviceInfoKey.INSTALLER_PACKAGE_NAME] = when (val v = installingPackageName) {
                null -> ReasonCodeRe04.instance
                else -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(installingPackageName)
            }
        } else {
            // The pre-API 30 path, with the same null and blank handling as above.
            val installerPackageName: String? = pm.getInstallerPackageName(context.packageName)
            map[DeviceInfoKey.INSTALLER_PACKAGE_NAME] = when (val v = installerPackageName) {
                null -> ReasonCodeRe04.instance
                else -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(installerPackageName)
            }
        }

        // Only the array's length is recorded, not the feature names.
        val systemAvailableFeatures = pm.systemAvailableFeatures
        // The size is an Int, so it takes the else branch: an empty feature list is stored as "0",
        // not ReasonCodeRe04.
        map[DeviceInfoKey.SYSTEM_AVAILABLE_FEATURES_LENGTH] = when (val v: Any? = systemAvailableFeatures.size) {
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // Declared nullable because the platform may return no array; the safe call below turns
        // that into a null size.
        val systemSharedLibraryNames: Array<String>? = pm.systemSharedLibraryNames
        // Only a null array gives ReasonCodeRe04; an empty one gives "0".
        map[DeviceInfoKey.SYSTEM_SHARED_LIBRARY_NAMES_LENGTH] = when (val v: Any? = systemSharedLibraryNames?.size) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // Stored as the raw state string, e.g. "mounted"; a null or blank state gives
        // ReasonCodeRe04.
        val externalStorageState: String? = Environment.getExternalStorageState()
        // Null is tested before blank, so isBlank is never called on a null state.
        map[DeviceInfoKey.EXTERNAL_STORAGE_STATE] = when (val v = externalStorageState) {
            null -> ReasonCodeRe04.instance
            else -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(externalStorageState)
        }

        // Only the count of locales the runtime offers is stored, e.g. 5 locales give "5".
        val availableLocales: Array<Locale> = Locale.getAvailableLocales()
        map[DeviceInfoKey.AVAILABLE_LOCALES_LENGTH] = when (val v: Any? = availableLocales.size) {
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // With no display metrics, all five screen keys below get ReasonCodeRe04.
        val displayMetrics: DisplayMetrics? = context.resources.displayMetrics
        // density is a scale factor, e.g. 2.75 on a 440 dpi screen, formatted by
        // DeviceSettingsHelper.formatFloat.
        val density: Float? = displayMetrics?.density
        // The null branch comes first, so missing metrics never reach the Float check.
        map[DeviceInfoKey.DENSITY] = when (val v: Any? = density) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // An Int, so it takes the else branch and is stored as its decimal text, e.g. "440".
        val densityDpi: Int? = displayMetrics?.densityDpi
        map[DeviceInfoKey.DENSITY_DPI] = when (val v: Any? = densityDpi) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        val scaledDensity: Float? = displayMetrics?.let {
            // From API 34 the scaled density is worked out as fontScale times density, e.g. 1.3 ×
            // 2.75 = 3.575.
            if (apiLevel >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.resources.configuration.fontScale * it.density
            } else {
                // Below API 34, the value already held in DisplayMetrics is used directly.
                it.scaledDensity
            }
        }
        // The computed product is checked too, so on API 34 and up a NaN density also yields
        // ReasonCodeRe04 here.
        map[DeviceInfoKey.SCALED_DENSITY] = when (val v: Any? = scaledDensity) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // Screen X-DPI
        val xdpi: Float? = displayMetrics?.xdpi
        // A Float, so formatFloat is applied and a NaN reading becomes ReasonCodeRe04.
        map[DeviceInfoKey.X_DPI] = when (val v: Any? = xdpi) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // Screen Y-DPI
        val ydpi: Float? = displayMetrics?.ydpi
        // Handled exactly like X_DPI; the two can differ on screens with non-square pixels.
        map[DeviceInfoKey.Y_DPI] = when (val v: Any? = ydpi) {
            null -> ReasonCodeRe04.instance
            is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
            is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
            is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
            else -> DataValue(v.toString())
        }

        // External storage total bytes
        val externalFilesDir: File? = context.getExternalFilesDir(null)
        // getExternalFilesDir gives null when shared storage is unavailable, and then no StatFs is
        // made.
        val totalBytesLong: Long? = externalFilesDir?.let { StatFs(it.path).totalBytes }
        // The when below has no null branch, so without this check a null would be stored as the
        // text "null".
        map[DeviceInfoKey.TOTAL_BYTES] = if (totalBytesLong == null) {
            ReasonCodeRe04.instance
        } else {
            // A Long matches none of the typed branches, so e.g. 64000000000 bytes is stored as
            // that decimal text.
            when (val v: Any? = totalBytesLong) {
                is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
                is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
                is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
                else -> DataValue(v.toString())
            }
        }

        // The default WebView user agent for this context, stored as the whole string.
        val webViewUserAgent: String? = WebSettings.getDefaultUserAgent(context)
        map[DeviceInfoKey.WEB_VIEW_USER_AGENT] = when (val v = webViewUserAgent) {
            null -> ReasonCodeRe04.instance
            else -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(webViewUserAgent)
        }

        // App archivable (API 35+)
        map[DeviceInfoKey.APP_ARCHIVABLE] = if (apiLevel >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Any exception from the archivable check becomes ReasonCodeRe04 instead of escaping
            // buildConfigMap and losing the map.
            try {
                // Called only on API 35 and up; the Boolean falls to the else branch and is stored
                // as "true" or "false".
                val isArchivable: Boolean = context.packageManager.isAppArchivable(context.packageName)
                when (val v: Any? = isArchivable) {
                    is Float -> if (v.isNaN()) ReasonCodeRe04.instance else DataValue(DeviceSettingsHelper.formatFloat(v))
                    is String -> if (v.isBlank()) ReasonCodeRe04.instance else DataValue(v)
                    is List<*> -> if (v.isEmpty()) ReasonCodeRe04.instance else DataValue(v)
                    else -> DataValue(v.toString())
                }
            } catch (e: Exception) {
                // Covers exceptions such as NameNotFoundException; the entries already in the map
                // are kept.
                ReasonCodeRe04.instance
            }
        } else {
            // ReasonCodeRe02 marks a device below API 35, kept apart from ReasonCodeRe04, which
            // covers empty or failed reads.
            ReasonCodeRe02.instance
        }

        // When it returns, the map has 15 entries, since every branch above assigns its key.
        return map
    }
}
