/*
 * Holds a token and its type, and authHeader joins them, for example "Bearer abc".
 */
package com.garvatro.threeds.sessions.domain.model

data class OAuthToken(val token: String, val type: String) {
    val authHeader = "$type $token"
}
