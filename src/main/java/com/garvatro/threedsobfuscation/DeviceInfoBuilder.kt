package com.garvatro.threedsobfuscation

import android.content.Context
import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector

/**
 * Runs every device-data provider and splits what they give by code: a DataValue goes into the
 * device data ("DD"), a ReasonCode into the parameters not available ("DPNA").
 */
internal class DeviceInfoBuilder(
    private val providers: List<ConfigMapProvider>,
    val securityWarningsProvider: SecurityWarningsCollector
) {
    fun collectDeviceData(context: Context): Pair<Map<String, Any>, Map<String, String>> {
        val deviceData = mutableMapOf<String, Any>()
        val deviceParameterNotAvailable = mutableMapOf<String, String>()
        providers.forEach { provider ->
            provider.buildConfigMap(context).forEach { (key, value) ->
                val code = (key as DeviceInfoKey).code
                when (value) {
                    is DataValue -> deviceData[code] = value.value
                    is ReasonCode -> deviceParameterNotAvailable[code] = value.code
                }
            }
        }
        return deviceData to deviceParameterNotAvailable
    }
}
