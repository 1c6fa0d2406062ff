/*
 * Session parameters identified by a token string instead of a card number. The remaining
 * arguments go to SessionParams unchanged, matched by name.
 */
package com.garvatro.threeds.sessions.domain.model

class NetworkTokenSessionParams(
    val token: String,
    expiryMonth: Int,
    expiryYear: Int,
    amount: Int,
    currency: String,
    processingChannelId: String,
    callbackUrl: String,
    oAuthToken: OAuthToken
) : SessionParams(
    expiryMonth = expiryMonth,
    expiryYear = expiryYear,
    amount = amount,
    currency = currency,
    processingChannelId = processingChannelId,
    callbackUrl = callbackUrl,
    oAuthToken = oAuthToken
)
