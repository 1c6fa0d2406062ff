/*
 * Fixed set of API base URLs, one per environment, visible only inside the module.
 */
package com.garvatro.threeds.sessions

sealed class Environment(
    internal val url: String,
) {

    /**
     * Sandbox Environment
     */
    object SANDBOX : Environment(url = "https://api.sandbox.garvatro.com")

    object PRODUCTION : Environment(url = "https://api.garvatro.com")
}
