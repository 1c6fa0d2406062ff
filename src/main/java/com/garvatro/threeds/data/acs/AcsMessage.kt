package com.garvatro.threeds.data.acs

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * DTO class for any ACS message
 */
@JsonAdapter(AcsMessageJsonAdapter::class)
abstract class AcsMessage(
    @SerializedName("messageType")
    open val messageType: AcsMessageType,
    @SerializedName("threeDSServerTransID")
    open val threeDSServerTransId: String?,
    @SerializedName("acsTransID")
    open val acsTransId: String?,
    @SerializedName("messageVersion")
    open val messageVersion: String?,
    @SerializedName("sdkTransID")
    open val sdkTransId: String?,
)
