package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageType
import com.google.gson.annotations.SerializedName

/**
 * An ACS message whose type is always ERROR. The four common fields go to AcsMessage, and the
 * error fields are serialised under their protocol names, for example dsTransId as "dsTransID".
 */
internal class ErrorMessage(
       messageVersion: String?,
       sdkTransactionId: String?,
       threeDsServerTransactionId: String?,
       acsTransactionId: String?,
        @SerializedName("dsTransID")
        private val dsTransId: String?,
        @SerializedName("errorCode")
        private val errorCode: String,
        @SerializedName("errorComponent")
        private val errorComponent: String,
        @SerializedName("errorDescription")
        private val errorDescription: String,
        @SerializedName("errorDetail")
        private val errorDetail: String,
        @SerializedName("errorMessageType")
        private val errorMessageType: AcsMessageType?
) : AcsMessage(
        AcsMessageType.ERROR,
        messageVersion,
        sdkTransactionId,
        threeDsServerTransactionId,
        acsTransactionId
) {
       /**
        * Explicit getters give read-only access to the private serialised fields.
        */
       fun getDsTransId() = dsTransId
       fun getErrorCode() = errorCode
       fun getErrorComponent() = errorComponent
       fun getErrorDescription() = errorDescription
       fun getErrorDetail() = errorDetail
       fun getErrorMessageType() = errorMessageType
}
