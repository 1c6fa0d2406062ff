package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model class for Session Details.
 */
internal data class SessionDetailsDTO(

    @SerializedName("id")
    val sessionId: String,

    @SerializedName("transaction_id")
    val transactionId: String,

    @SerializedName("scheme")
    val scheme: String,

    @SerializedName("pareq")
    val pareq: String?,

    @SerializedName("certificates")
    val certificates: CertificatesDTO?,

    @SerializedName("status")
    val status: String,

    @SerializedName("status_reason")
    val statusReason: String?,

    @SerializedName("flow_type")
    val flowType: String?,

    @SerializedName("protocol_version")
    val protocolVersion: String,

    @SerializedName("next_actions")
    val nextActionValues: List<String>?,

    @SerializedName("ds")
    val ds: DsDTO?,

    @SerializedName("acs")
    val acs: AcsDTO?,

    @SerializedName("response_code")
    val responseCodeValue: String?,

    @SerializedName("response_status_reason")
    val responseStatusReason: String?,

    @SerializedName("_links")
    val links: GetSessionLinksDTO?,

    @SerializedName("encoded_ares")
    val encodedAres: String?,
) {

    // Maps each raw value case-insensitively to its enum constant, or null when unknown.
    val nextActions: List<SessionNextActionsDTO?>
        get() = nextActionValues?.map { value ->
            SessionNextActionsDTO.entries.toTypedArray().find { it.name.equals(value, ignoreCase = true) }
        } ?: emptyList()

}
