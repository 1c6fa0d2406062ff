/*
 * Gson model of a session's ACS details, keyed by snake_case JSON names.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reference number and transaction id are non-nullable. The other six fields may be null, and five
 * of them default to an empty string when omitted in a Kotlin constructor call.
 */
data class AcsDTO(
    @SerializedName("reference_number")
    val referenceNumber: String,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("signed_content")
    val signedContent: String?,
    @SerializedName("authentication_type")
    val authenticationType: String? = "",
    @SerializedName("authentication_method")
    val authenticationMethod: String? = "",
    @SerializedName("challenge_cancel_reason")
    val challengeCancelReason: String? = "",
    @SerializedName("interface")
    val uiInterface: String? = "",
    @SerializedName("ui_template")
    val uiTemplate: String? = "",
)
