package com.garvatro.threedsobfuscation

/**
 * Returns the whitelisting info text of the given challenge response
 * @param owner Challenge response to read the text from
 */
internal class WhitelistingInfoTextLambda(
    private val owner: ChallengeResponse
) : () -> String {
    /**
     * The text is read on each call, so it follows the current state of the response.
     */
    override operator fun invoke(): String = owner.whitelistingInfoText()
}
