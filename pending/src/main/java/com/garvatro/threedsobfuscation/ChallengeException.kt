package com.garvatro.threedsobfuscation

/**
 * The message joins detail and description with ", ", e.g. "detail, description".
 */
open class ChallengeException(
    sdkErrorCode: SDKErrorCode,
    val challengeErrorType: ChallengeErrorType,
    cause: Exception?
) : ProtocolErrorException(
    sdkErrorCode,
    "${challengeErrorType.errorDetail}, ${challengeErrorType.errorDescription}",
    cause
) {

    constructor(sdkErrorCode: SDKErrorCode, challengeErrorType: ChallengeErrorType) : this (sdkErrorCode, challengeErrorType, null)
}
