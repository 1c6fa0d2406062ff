/*
 * Carries the four ThreeDS1 challenge inputs; any of them may be null.
 */
package com.garvatro.threeds.domain.model

data class ThreeDS1ChallengeRequest(
    val acsUrl: String?,
    val paReq: String?,
    val md: String?,
    val termUrl: String?
)
