/*
 * Models the 3DS Error message for Gson. The type is fixed to AcsMessageType.ERROR, the four
 * shared IDs go to AcsMessage, and the error fields serialize under the names given by
 * SerializedName, such as dsTransID.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageType
import com.google.gson.annotations.SerializedName

/**
 * The first four parameters are not properties here, so how they serialize depends on AcsMessage.
 */
internal class ErrorMessage(
       threeDSServerTransId: String?,
       acsTransId: String?,
       messageVersion: String?,
       sdkTransId: String?,
        @SerializedName("dsTransID")
        val dsTransId: String?,
        @SerializedName("errorCode")
        val errorCode: String,
        @SerializedName("errorComponent")
        val errorComponent: String,
        @SerializedName("errorDescription")
        val errorDescription: String,
        @SerializedName("errorDetail")
        val errorDetail: String,
        @SerializedName("errorMessageType")
        val errorMessageType: AcsMessageType?
) : AcsMessage(
        AcsMessageType.ERROR,
        threeDSServerTransId,
        acsTransId,
        messageVersion,
        sdkTransId
) {
}
