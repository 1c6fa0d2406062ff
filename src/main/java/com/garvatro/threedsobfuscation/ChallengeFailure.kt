/*
 * Pairs a ChallengeError with the ProtocolErrorException behind it.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeError

internal class ChallengeFailure(
    val challengeError: ChallengeError,
    val cause: ProtocolErrorException
) : Wrapper()
