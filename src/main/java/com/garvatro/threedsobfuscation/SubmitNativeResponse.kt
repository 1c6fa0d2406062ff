/*
 * TerminalOutcome variant holding a nullable challenge-data string and whitelisting flag.
 */
package com.garvatro.threedsobfuscation

data class SubmitNativeResponse(
    val challengeDataEntry: String?,
    val whitelistingDataEntry: Boolean?
) : TerminalOutcome()
