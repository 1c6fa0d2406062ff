/*
 * Maps protocol exceptions to failed interaction results and JSON parse exceptions to challenge
 * parse exceptions, so both are reported through shared error types.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.ChallengeErrorMessageType
import com.garvatro.threeds.domain.model.InteractionResult
import com.google.gson.JsonParseException

internal fun ProtocolErrorException.toFailure(): InteractionResult.Failure<AuthenticationError> {
    return InteractionResult.Failure(this.toAuthenticationError())
}

/**
 * Any malformed JSON becomes error code 101 on a challenge response, and the original parse
 * exception is kept as the cause.
 */
internal fun JsonParseException.toParseError(): ChallengeParseException {
    return ChallengeParseException(
        ChallengeErrorType(
            "101",
            "Message not recognized",
            "Invalid formatted message",
            ChallengeErrorMessageType.CHALLENGE_RESPONSE
        ),
        this
    )
}
