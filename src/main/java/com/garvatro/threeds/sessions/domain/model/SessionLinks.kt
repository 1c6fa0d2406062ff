/*
 * Carries two optional URLs for a session; either may be null.
 */
package com.garvatro.threeds.sessions.domain.model

data class SessionLinks(
    val acsUrl: String?,
    val termUrl: String?
)
