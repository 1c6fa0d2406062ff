/*
 * Holds a session's three string identifiers together as one immutable value.
 */
package com.garvatro.threeds.sessions.domain.model

data class SessionIdentity(
    val sessionSecret: String,
    val correlationId: String,
    val sessionId: String
)
