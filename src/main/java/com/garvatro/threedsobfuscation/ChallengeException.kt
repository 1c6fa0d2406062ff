/*
 * Protocol error that carries a ChallengeErrorType, whose detail and description form the message
 * "detail, description". The two-argument constructor passes no cause.
 */
package com.garvatro.threedsobfuscation

open class ChallengeException(
    sdkErrorCode: SdkErrorCode,
    val challengeErrorType: ChallengeErrorType,
    cause: Exception?
) : ProtocolErrorException(
    sdkErrorCode,
    "${challengeErrorType.getErrorDetail()}, ${challengeErrorType.getErrorDescription()}",
    cause
) {

    constructor(sdkErrorCode: SdkErrorCode, challengeErrorType: ChallengeErrorType) : this (sdkErrorCode, challengeErrorType, null)
}
