// Stand-in for the maker's event-logging library (com.garvatro.eventlogger): the `log` helpers this SDK calls.
package com.garvatro.eventlogger

object CheckoutEventLoggerExtensions {

    /** Runs [block] on the receiver for its logging side effect and hands the receiver back. */
    fun <T, R> T.log(block: (T) -> R): T {
        runCatching { block(this) }
        return this
    }

    /** The same as [log], for callers that pass the receiver as an argument. */
    @JvmName("logValue")
    fun <T, R> log(receiver: T, block: (T) -> R): T = receiver.log(block)
}
