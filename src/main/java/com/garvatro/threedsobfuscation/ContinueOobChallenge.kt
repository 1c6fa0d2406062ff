/*
 * A TerminalOutcome carrying a nullable whitelisting flag and message extension list.
 */
package com.garvatro.threedsobfuscation

internal data class ContinueOobChallenge(
    val whitelistingDataEntry: Boolean?,
    val messageExtension: List<AcsMessageExtension>?
) : TerminalOutcome()
