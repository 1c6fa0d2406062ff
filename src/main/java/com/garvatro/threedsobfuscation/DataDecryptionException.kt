/*
 * Wraps a decryption failure as a challenge-response error, with the cause's message as detail, or
 * a fixed text when that message is null.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType

internal class DataDecryptionException(cause: Exception) : ChallengeException(
    ThreeDs2ProtocolError3302.instance,
    ChallengeErrorType(
        "302",
        "Data could not be decrypted by the SDK",
        cause.message ?: "Data decryption failure",
        ChallengeErrorMessageType.CHALLENGE_RESPONSE
    ),
    cause
)
