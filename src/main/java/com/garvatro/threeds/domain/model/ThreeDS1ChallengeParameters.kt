/*
 * Holds a single immutable string, the server transaction id, compared by value.
 */
package com.garvatro.threeds.domain.model

data class ThreeDS1ChallengeParameters(
    val threeDsServerTransactionId: String
)
