/*
 * Pending outcome that holds a base URL, an HTTP method and a message.
 */
package com.garvatro.threedsobfuscation

internal data class InvalidHtmlChallenge(
    val baseUrl: String,
    val httpMethod: String,
    val message: String,
) : PendingOutcome()
