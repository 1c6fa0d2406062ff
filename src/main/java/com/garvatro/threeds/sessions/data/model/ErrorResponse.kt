/*
 * Carries an API error body; Gson leaves any field missing from the JSON as null.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("request_id")
    val requestId: String?,
    @SerializedName("error_type")
    val errorType: String?,
    @SerializedName("error_codes")
    val errorCodes: List<String>?,
)
