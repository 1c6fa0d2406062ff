package com.garvatro.threedsobfuscation

internal data class DisplayHtmlChallenge(
    val challengeData: HtmlChallengeData,
    override val challengeViewWasSentToBackground: Boolean,
) : Result2() {

    /**
     * Exposes the HTML challenge data as the generic result payload.
     */
    override val result: ResultPayload
        get() = challengeData
}
