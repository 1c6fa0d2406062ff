package com.garvatro.threeds.data.acs

import com.google.gson.annotations.SerializedName

/**
 * The messageType of an ACS message, written and read under its protocol code (e.g. "CRes").
 */
enum class AcsMessageType {
    @SerializedName("CReq")
    CHALLENGE_REQUEST,

    @SerializedName("CRes")
    CHALLENGE_RESPONSE,

    @SerializedName("Erro")
    ERROR,

    @SerializedName("RReq")
    RESULTS_REQUEST,

    @SerializedName("RRes")
    RESULTS_RESPONSE,

    @SerializedName("PReq")
    PREPARATION_REQUEST,

    @SerializedName("PRes")
    PREPARATION_RESPONSE,

    @SerializedName("AReq")
    AUTHENTICATION_REQUEST,

    @SerializedName("ARes")
    AUTHENTICATION_RESPONSE,
}
