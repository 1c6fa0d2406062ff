/*
 * Closes a transaction by recording its correlation id, session id, status and challenge flag.
 * These are logged on an IO coroutine, and then the transaction state is reset.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.threeds.standalone.api.DefaultTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TransactionCloseAction(private val transaction: DefaultTransaction) : () -> Unit {

    override fun invoke() {
        val id = transaction.correlationId
        val parameters = transaction.sessionParameters
        // The metadata is captured before the reset below, so the log shows the values at close; a
        // blank or absent session id becomes null.
        val closedMetadata = TransactionClosedMetadata(
            correlationId = id,
            sessionId = parameters?.sessionId?.takeIf { it.isNotBlank() },
            transactionStatus = transaction.transactionStatus,
            challengeFlow = transaction.challengeStarted,
        )
        // This launch is not awaited, so the reset runs without waiting for the logging.
        GlobalScope.launch(Dispatchers.IO) {
            log {
                ThreeDSEventLogger.logTransactionClosed(
                    transactionClosedMetadata = closedMetadata,
                )
            }
        }

        transaction.state.reset()
    }
}
