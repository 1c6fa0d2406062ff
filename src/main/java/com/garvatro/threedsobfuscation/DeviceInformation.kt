/*
 * Carries device data, unavailable parameters, security warnings and a data version, which Gson
 * serializes under the keys DD, DPNA, SW and DV.
 */
package com.garvatro.threedsobfuscation

import com.google.gson.annotations.SerializedName

data class DeviceInformation(
    @SerializedName("DD")
    val deviceData: Map<String, Any>?,
    @SerializedName("DPNA")
    val deviceParameterNotAvailable: Map<String, String>?,
    @SerializedName("SW")
    val securityWarnings: List<String>,
    @SerializedName("DV")
    val dataVersion: String
)
