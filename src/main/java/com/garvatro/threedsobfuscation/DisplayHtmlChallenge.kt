package com.garvatro.threedsobfuscation

internal data class DisplayHtmlChallenge(
    val challengeData: HtmlChallengeData,
    val challengeViewWasSentToBackground: Boolean,
) : Result2() {

    /**
     * Exposes the HTML challenge data as the generic result payload.
     */
    override fun getResult(): ResultPayload = challengeData

    /**
     * A challenge on screen is a resolved result, unlike EmptyResult.
     */
    override fun isResolved(): Boolean = true
}
