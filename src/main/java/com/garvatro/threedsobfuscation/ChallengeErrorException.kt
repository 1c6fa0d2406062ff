/*
 * Builds a protocol error whose detail joins the given detail with the error type's detail and
 * description, skipping nulls, as in "a, b".
 */
package com.garvatro.threedsobfuscation

internal class ChallengeErrorException(
    sdkErrorCode: ChallengeDataError,
    val challengeErrorType: ChallengeErrorType,
    detail: String?
) : ProtocolErrorException(
    sdkErrorCode = sdkErrorCode,
    detail = listOfNotNull(
        detail,
        challengeErrorType.getErrorDetail(),
        challengeErrorType.getErrorDescription()
    ).joinToString(", ")
)
