/*
 * A ProtocolErrorException built with ThreeDs2ProtocolError3402 and the IOException as its cause.
 * Its message is the description and detail, joined by a comma.
 */
package com.garvatro.threedsobfuscation

import java.io.IOException

class CresTimeoutException(
    val challengeErrorType: ChallengeErrorType,
    throwable: IOException
) :
    ProtocolErrorException(
        ThreeDs2ProtocolError3402.instance,
        challengeErrorType.run {
            "${getErrorDescription()}, ${getErrorDetail()}"
        },
        throwable
    )
