package com.garvatro.threedsobfuscation

/**
 * Log protocol error
 */
internal class ProtocolErrorLogger(
    private val acsResponse: ErrorMessage,
    private val errorCode: Int
) : (ChallengeResponseParser) -> Unit {
    /**
     * Log protocol error
     */
    override operator fun invoke(challengeParser: ChallengeResponseParser): Unit =
        ThreeDSEventLogger.logProtocolError(
            errorMessage = acsResponse,
            httpStatusCode = errorCode,
            eventType = ErrorEvent.THREEDS_PROTOCOL_ERROR_RECEIVED,
        )
}
