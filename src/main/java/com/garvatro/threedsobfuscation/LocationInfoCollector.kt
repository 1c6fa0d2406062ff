/*
 * Reports latitude and longitude only as reason codes, never as data values. One code is used when
 * the location permission check fails, another when no LocationManager is available, and a third
 * in all other cases.
 */
package com.garvatro.threedsobfuscation

import android.Manifest
import android.content.Context
import android.location.LocationManager

internal class LocationInfoCollector : ConfigMapProvider {
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> {
        val result = mutableMapOf<DeviceInfoKey, SdkErrorBase>()
        // Both coarse and fine location permissions are passed to hasAllPermissions. If that check
        // fails, the location service is never queried.
        if (!DeviceSettingsHelper.hasAllPermissions(context, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))) {
            result[DeviceInfoKey.LATITUDE] = ReasonCodeRe03.instance
            result[DeviceInfoKey.LONGITUDE] = ReasonCodeRe03.instance
            return result
        }

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager == null) {
            result[DeviceInfoKey.LATITUDE] = ReasonCodeRe02.instance
            result[DeviceInfoKey.LONGITUDE] = ReasonCodeRe02.instance
            return result
        }

        result[DeviceInfoKey.LATITUDE] = ReasonCodeRe04.instance
        result[DeviceInfoKey.LONGITUDE] = ReasonCodeRe04.instance
        return result
    }
}
