package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model class for Ds.
 */
data class DsDTO internal constructor(
    @SerializedName("transaction_id")
    val transactionId: String?,
    @SerializedName("ds_id")
    val directoryServerId: String?,
)
