package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.network.impl.AcsResponse
import com.garvatro.threeds.domain.error.ConnectivityErrorCode
import java.io.IOException

/**
 * Turns each AcsResponse variant into a Wrapper. Subclasses decide how results, server errors and
 * exceptions map.
 */
internal abstract class AcsResponseErrorMapper {

    fun mapAcsResponse(acsResponse: AcsResponse): Wrapper<Unit> =
        try {
            when (acsResponse) {
                is SuccessResponse -> mapResult(acsResponse.result, acsResponse.code)
                is ServerError -> mapFailure(acsResponse)
                is ConnectionTimeoutResponse -> mapTimeout(acsResponse.exception)
                is ConnectionFailedResponse -> mapConnectionFailure(acsResponse.throwable)
            }
        } catch (exception: Exception) {
            // Anything thrown while mapping, including by subclass mapResult, becomes an error
            // through mapException.
            mapException(exception)
        }

    abstract fun mapResult(result: Any, httpCode: Int): Wrapper<Unit>
    abstract fun mapFailure(error: ServerError): ErrorWithCause
    abstract fun mapException(ex: Exception?): ErrorWithCause

    /**
     * Timeouts map to E2002 and are logged at ERROR level. Subclasses may override this.
     */
    open fun mapTimeout(ex: IOException): Wrapper<Unit> = AcsErrorWrapper<Unit>(ConnectivityException(ConnectivityErrorCode.E2002_connection_timeout,ex))
        .also {
            ThreeDSEventLogger.instance.logMessageEvent(
                message = "ACS request resulted in connection timeout",
                level = MonitoringLevel.ERROR,
                error = ex,
            )
        }

    companion object {
        fun mapConnectionFailure(e: Throwable): AcsErrorWrapper<Unit> {
            // An existing ConnectivityException passes through unchanged. Anything else is wrapped
            // as E2001, with the cause messages joined as its internal message, or null when no
            // throwable in the chain has a message.
            val connectivityException = e as? ConnectivityException
                ?: ConnectivityException(
                    connectivityErrorCode = ConnectivityErrorCode.E2001_connection_failed,
                    internalMessage = e.causeChain().joinToString(" → ").ifEmpty { null },
                    exception = e,
                )

            return AcsErrorWrapper<Unit>(connectivityException)
                .also {
                    ThreeDSEventLogger.instance.logMessageEvent(
                        message = "ACS request resulted in connection failure",
                        level = MonitoringLevel.ERROR,
                        error = e,
                    )
                }
        }

        // Messages of the cause chain, with consecutive duplicates collapsed
        private fun Throwable.causeChain(): List<String> = generateSequence(this, CauseSelector)
            .mapNotNull { throwable -> throwable.message }
            .fold(mutableListOf<String>()) { messages, message ->
                if (messages.isEmpty() || messages.last() != message) {
                    // Only adjacent repeats are dropped. A, A, B yields "A → B", while A, B, A
                    // keeps all three.
                    messages.add(message)
                }
                messages
            }
    }
}
