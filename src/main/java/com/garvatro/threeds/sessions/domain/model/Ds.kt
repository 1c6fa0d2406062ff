/*
 * Pairs a transaction id with a directory server id, and either may be null.
 */
package com.garvatro.threeds.sessions.domain.model

data class Ds(
    val transactionId: String?,
    val directoryServerId: String?
)
