/*
 * Tears down a DefaultThreeDS2Service. It closes each created transaction, deactivates the
 * standalone session, starts event-log cleanup on the IO dispatcher without waiting for it, and
 * drops the stored Context.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.Standalone3DSService
import com.garvatro.threeds.standalone.api.DefaultThreeDS2Service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CloseTransactionsAction(private val service: DefaultThreeDS2Service): () -> Unit {

    override fun invoke() {
        // close all created transactions
        service.createdTransactions.forEach { transaction ->
            transaction.close()
        }
        // Clearing after closing stops a later call from closing the same transactions again.
        service.createdTransactions.clear()

        Standalone3DSService.deactivateCurrentSession()

        GlobalScope.launch(Dispatchers.IO) { eventLoggingCoroutine() }

        service.threeDS2ServiceConfiguration.context = null
    }
}
