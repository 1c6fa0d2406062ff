/*
 * Defers reading challengeAdditionalInfo from the captured challenge response until invoked; may
 * return null.
 */
package com.garvatro.threedsobfuscation

import kotlin.jvm.internal.Lambda

class AcsDataLambda(
    @JvmField val challengeResponse: AcsChallengeResponseMessage
) : Lambda<String?>(0), Function0<String?> {

    override fun invoke(): String? {
        return challengeResponse.challengeAdditionalInfo
    }
}
