/*
 * Implements the service by storing the configuration passed to initialize, building each
 * transaction from the injected factory and keeping it in createdTransactions, and running warning
 * collection and transaction closing through the crash client's safe wrapper. initialize must be
 * called before cleanup, because cleanup reads the lateinit configuration.
 */
package com.garvatro.threeds.standalone.api

import androidx.annotation.VisibleForTesting
import com.garvatro.crash.CheckoutCrashClient
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threedsobfuscation.AuthenticationProcessException
import com.garvatro.threedsobfuscation.CloseTransactionsAction
import com.garvatro.threedsobfuscation.CollectSecurityWarningsLambda

class DefaultThreeDS2Service(
    val transactionFactory: () -> Transaction,
    val crash: CheckoutCrashClient
) : ThreeDS2Service {

    @VisibleForTesting
    internal lateinit var threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration

    @VisibleForTesting
    internal val createdTransactions: MutableList<Transaction> = arrayListOf()

    override fun initialize(threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration): ThreeDS2Service {
        this.threeDS2ServiceConfiguration = threeDS2ServiceConfiguration
        return this
    }

    override fun createTransaction(): Transaction =
        transactionFactory().also(createdTransactions::add)

    /**
     * A failure while collecting warnings yields an empty list rather than an exception.
     */
    override val warnings: List<Warning>
        get() = crash.safe(CollectSecurityWarningsLambda).getOrDefault(emptyList())

    override fun cleanup() {
        // If initialize was never called, reading the lateinit property throws
        // UninitializedPropertyAccessException. A configuration whose context is null is rejected
        // with E1011 instead.
        if (threeDS2ServiceConfiguration.context == null) {
            throw AuthenticationProcessException(
                AuthenticationProcessErrorCode.E1011_sdk_not_initialised,
                "SDK Not Initialised"
            )
        }

        crash.safe(CloseTransactionsAction(this))
    }
}
