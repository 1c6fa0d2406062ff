package com.garvatro.threedsobfuscation

import java.io.IOException

/**
 * The message joins both fields: description "A" and detail "B" give "A, B".
 */
class ChallengeErrorException3(
    val challengeErrorType: ChallengeErrorDetails,
    throwable: IOException
) :
    ProtocolErrorException(
        ThreeDs2ProtocolError3402,
        challengeErrorType.run {
            "$errorDescription, $errorDetail"
        },
        throwable
    )
