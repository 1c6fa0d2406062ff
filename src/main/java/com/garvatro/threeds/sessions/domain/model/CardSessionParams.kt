/*
 * Session parameters identified by a card number. Every other argument is passed unchanged to
 * SessionParams, so number is the only field this class adds.
 */
package com.garvatro.threeds.sessions.domain.model

class CardSessionParams(
    val number: String,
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
