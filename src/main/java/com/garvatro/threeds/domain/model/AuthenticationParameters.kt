/*
 * Groups a session id, its secret and a scheme string into one immutable value.
 */
package com.garvatro.threeds.domain.model

data class AuthenticationParameters(
    val sessionId: String,
    val sessionSecret: String,
    val scheme: String
)
