package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model class for the Links.
 */
data class GetSessionLinksDTO internal constructor(
    @SerializedName("acs_url")
    val acsUrl: SessionLinkDTO?,
    @SerializedName("term_url")
    val termUrl: SessionLinkDTO?,
)
