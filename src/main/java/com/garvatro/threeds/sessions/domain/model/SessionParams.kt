package com.garvatro.threeds.sessions.domain.model

/**
 * Parameters shared by the card and network token session parameters.
 */
abstract class SessionParams(
    val expiryMonth: Int,
    val expiryYear: Int,
    val amount: Int,
    val currency: String,
    val processingChannelId: String,
    val callbackUrl: String,
    val oAuthToken: OAuthToken
)
