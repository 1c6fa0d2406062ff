/*
 * Converts an ACS network response into a Wrapper. Successes and server errors go to the abstract
 * hooks that subclasses supply. Timeouts and connection failures get default ConnectivityException
 * wrappers, which are also logged at ERROR level. Any Exception thrown while mapping is routed to
 * mapException, so for those mapAcsResponse returns a wrapper instead of throwing; this includes
 * exceptions from a subclass hook and the one raised when a success result is null.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.network.impl.AcsResponse
import com.garvatro.threeds.data.network.impl.ConnectionFailedResponse
import com.garvatro.threeds.data.network.impl.ConnectionTimeoutResponse
import com.garvatro.threeds.data.network.impl.ServerError
import com.garvatro.threeds.data.network.impl.SuccessResponse
import com.garvatro.threeds.domain.error.ConnectivityErrorCode
import java.io.IOException

internal abstract class AcsResponseErrorMapper {

    fun mapAcsResponse(acsResponse: AcsResponse<Any?>): Wrapper =
        try {
            when (acsResponse) {
                is SuccessResponse<*> -> mapResult(acsResponse.result!!, acsResponse.code)
                is ServerError -> mapFailure(acsResponse)
                is ConnectionTimeoutResponse -> mapTimeout(acsResponse.exception)
                is ConnectionFailedResponse -> mapConnectionFailure(acsResponse.throwable)
            }
        } catch (exception: Exception) {
            mapException(exception)
        }

    abstract fun mapResult(result: Any, httpCode: Int): Wrapper
    abstract fun mapFailure(error: ServerError): ErrorWithCause
    abstract fun mapException(ex: Exception): ErrorWithCause

    /**
     * Open so subclasses can replace it. The default wraps the IOException under code E2002 and
     * logs it.
     */
    open fun mapTimeout(ex: IOException): Wrapper = AcsErrorWrapper(ConnectivityException(ConnectivityErrorCode.E2002_connection_timeout,ex))
        .also {
            ThreeDSEventLogger.logMessageEvent(
                message = "ACS request resulted in connection timeout",
                level = MonitoringLevel.ERROR,
                exception = ex,
            )
        }

    companion object {
        fun mapConnectionFailure(e: Throwable): AcsErrorWrapper {
            // A throwable that is already a ConnectivityException is reused as is. Anything else
            // is wrapped under E2001, with a message built from its cause chain: messages "reset",
            // "reset", "EOF" give "reset → EOF". If no throwable in the chain has a message, the
            // message is null rather than empty.
            val connectivityException = e as? ConnectivityException
                ?: ConnectivityException(
                    sdkErrorCode = ConnectivityErrorCode.E2001_connection_failed,
                    message = e.causeChain().joinToString(" → ").ifEmpty { null },
                    cause = e,
                )

            return AcsErrorWrapper(connectivityException)
                .also {
                    ThreeDSEventLogger.logMessageEvent(
                        message = "ACS request resulted in connection failure",
                        level = MonitoringLevel.ERROR,
                        exception = e,
                    )
                }
        }

        // Messages of the cause chain, with consecutive duplicates collapsed
        private fun Throwable.causeChain(): List<String> = generateSequence(this, CauseSelector)
            .mapNotNull { throwable -> throwable.message }
            .fold(mutableListOf<String>()) { messages, message ->
                if (messages.isEmpty() || messages.last() != message) {
                    // Compares only with the last kept message, so non-adjacent repeats such as A,
                    // B, A are all kept.
                    messages.add(message)
                }
                messages
            }
    }
}
