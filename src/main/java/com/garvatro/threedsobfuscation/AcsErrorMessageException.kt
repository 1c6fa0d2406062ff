/*
 * Turns an ACS ChallengeError into a 3012 protocol error whose message reads "detail,
 * description".
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeError

internal class AcsErrorMessageException(challengeError: ChallengeError): ProtocolErrorException(
    ThreeDs2ProtocolError3012.instance,
    "${challengeError.errorDetail}, ${challengeError.errorDescription}"
)
