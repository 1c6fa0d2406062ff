/*
 * One-argument function that forwards each ThreeDS1ChallengeResultDTO to the event logger; it
 * keeps no state, so the single shared INSTANCE serves every caller.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.sessions.ThreeDS1ChallengeResultDTO
import kotlin.jvm.internal.Lambda

internal class ChallengeResultLogger : Lambda<Unit>(1), Function1<ThreeDS1ChallengeResultDTO, Unit> {

    override fun invoke(result: ThreeDS1ChallengeResultDTO) {
        ThreeDSEventLogger.logThreeDS1ChallengeResponse(result)
    }

    companion object {
        @JvmField
        val INSTANCE = ChallengeResultLogger()
    }
}
