package com.garvatro.threedsobfuscation

internal data class DisplayNativeChallenge(
    val challengeData: ChallengeData,
    val challengeViewWasSentToBackground: Boolean,
) : Result2() {

    /**
     * Exposes the native challenge data as the generic result payload.
     */
    override fun getResult(): ResultPayload = challengeData

    /**
     * A challenge on screen is a resolved result, unlike EmptyResult.
     */
    override fun isResolved(): Boolean = true
}
