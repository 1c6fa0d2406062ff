package com.garvatro.threedsobfuscation

internal data class Display3DS1Challenge(
    val challengeData: ThreeDS1ChallengeData,
    val challengeViewWasSentToBackground: Boolean,
) : ChallengeViewState() {

    /**
     * Exposes the 3DS1 challenge data as the generic result payload.
     */
    override fun getResult(): ResultPayload = challengeData

    /**
     * True when the state is posted again after the challenge view came back from the background.
     */
    override fun wasSentToBackground(): Boolean = challengeViewWasSentToBackground
}
