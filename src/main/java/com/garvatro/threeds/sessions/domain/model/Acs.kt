/*
 * Groups a transaction id with an optional URL and an EC public key.
 */
package com.garvatro.threeds.sessions.domain.model

import java.security.interfaces.ECPublicKey

data class Acs(
    val transactionId: String,
    val url: String?,
    val publicKey: ECPublicKey?,
)
