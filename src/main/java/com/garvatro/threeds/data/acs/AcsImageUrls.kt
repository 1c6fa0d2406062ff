/*
 * Holds image URLs at medium, high and extra-high sizes, each possibly null; Gson reads and writes
 * it through AcsImageUrlsJsonAdapter.
 */
package com.garvatro.threeds.data.acs

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(AcsImageUrlsJsonAdapter::class)
data class AcsImageUrls(
    @SerializedName("medium")
    var medium: String?,
    @SerializedName("high")
    var high: String?,
    @SerializedName("extraHigh")
    var extraHigh: String?,
)
