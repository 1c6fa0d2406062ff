/*
 * Holds three nullable, reassignable URLs named medium, high and extraHigh.
 */
package com.garvatro.threeds.domain.model

data class ChallengeImageUrls(
    var medium: String?,
    var high: String?,
    var extraHigh: String?
)
