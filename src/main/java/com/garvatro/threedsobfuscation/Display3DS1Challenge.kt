package com.garvatro.threedsobfuscation

internal data class Display3DS1Challenge(
    val challengeData: ThreeDS1ChallengeData,
    val challengeViewWasSentToBackground: Boolean,
) : Result2() {

    /**
     * Exposes the 3DS1 challenge data as the generic result payload.
     */
    override fun getResult(): ResultPayload = challengeData

    /**
     * A challenge on screen is a resolved result, unlike EmptyResult.
     */
    override fun isResolved(): Boolean = true
}
