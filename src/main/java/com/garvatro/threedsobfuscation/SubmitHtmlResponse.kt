/*
 * Terminal outcome that carries HTML response data as a single string.
 */
package com.garvatro.threedsobfuscation

internal data class SubmitHtmlResponse(
    val htmlResponseData: String,
) : TerminalOutcome()
