package com.garvatro.threedsobfuscation

/**
 * Log protocol error
 */
internal class ProtocolErrorLogger(
    private val errorMessage: ErrorMessage,
    private val httpStatusCode: Int
) : (ChallengeResponseParser) -> Unit {
    /**
     * Log protocol error
     */
    override operator fun invoke(challengeParser: ChallengeResponseParser): Unit =
        ThreeDSEventLogger.logProtocolError(
            errorMessage = errorMessage,
            httpStatusCode = httpStatusCode,
            eventType = LogEventType.THREEDS_PROTOCOL_ERROR_RECEIVED,
        )
}
