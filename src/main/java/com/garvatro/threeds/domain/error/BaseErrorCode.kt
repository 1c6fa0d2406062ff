/*
 * Abstract root for error codes, holding an identifying code and a public message.
 */
package com.garvatro.threeds.domain.error

import com.google.gson.annotations.SerializedName

abstract class BaseErrorCode(
    @SerializedName("base_code")
    internal open val code: String,
    @SerializedName("base_public_message")
    internal open val publicMessage: String
)
