package com.garvatro.threedsobfuscation

internal data class DisplayHtmlChallenge(
    val challengeData: HtmlChallengeData,
    val challengeViewWasSentToBackground: Boolean,
) : ChallengeViewState() {

    /**
     * Exposes the HTML challenge data as the generic result payload.
     */
    override fun getResult(): ResultPayload = challengeData

    /**
     * True when the state is posted again after the challenge view came back from the background.
     */
    override fun wasSentToBackground(): Boolean = challengeViewWasSentToBackground
}
