package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model class for the Link.
 */
data class SessionLinkDTO internal constructor(
    @SerializedName("href")
    val href: String,
)
