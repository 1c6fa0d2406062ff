package com.garvatro.threedsobfuscation

internal data class Display3DS1Challenge(
    val challengeData: ThreeDs1ChallengeData,
    override val challengeViewWasSentToBackground: Boolean,
) : Result2() {

    /**
     * Exposes the 3DS1 challenge data as the generic result payload.
     */
    override val result: ResultPayload
        get() = challengeData
}
