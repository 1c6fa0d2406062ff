/*
 * Wraps a JWE parsing failure as a challenge-response error, with the cause's message as detail,
 * or a fixed padding text when that message is null.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType

internal class JweFormatException(cause: Exception) : ChallengeException(
    ThreeDs2ProtocolError3309.instance,
    ChallengeErrorType(
        "101",
        "Parts of generated JweObject using encoded base64URL received from ACS is invalid",
        cause.message ?: "JWE padding effected text is invalid",
        ChallengeErrorMessageType.CHALLENGE_RESPONSE
    ),
    cause
)
