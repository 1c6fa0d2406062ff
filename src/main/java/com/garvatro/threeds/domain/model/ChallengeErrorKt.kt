@file:JvmName("ChallengeErrorKt")

package com.garvatro.threeds.domain.model

/**
 * Field names used as keys; spelling and case must stay exact.
 */
const val ACS_HTML_FIELD = "acsHTML"

const val ACS_HTML_REFRESH_FIELD = "acsHTMLRefresh"
