/*
 * Holds a message extension for Gson serialization, each field mapped to its JSON key; only data
 * lacks a default, and version may be null.
 */
package com.garvatro.threedsobfuscation

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class AcsMessageExtension(
    @SerializedName("name") val name: String = "Bridging",
    @SerializedName("id") val id: String = "A000000802-004",
    @SerializedName("criticalityIndicator") val criticalityIndicator: Boolean = false,
    @SerializedName("data") val data: JsonObject,
    @SerializedName("version") val version: String? = "2.0"
)
