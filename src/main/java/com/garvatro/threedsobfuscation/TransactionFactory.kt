/*
 * Produces a new DefaultTransaction on each call. All transactions share the same configuration,
 * crash client and correlation ID, while the environment is read from the service at call time and
 * a fresh mapper is created each time.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.crash.CheckoutCrashClient
import com.garvatro.threeds.standalone.Standalone3DSService
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import java.util.UUID

internal class TransactionFactory(
    private val configuration: ThreeDS2ServiceConfiguration,
    private val service: Standalone3DSService,
    private val crashClient: CheckoutCrashClient,
    private val correlationId: UUID,
) : () -> DefaultTransaction {

    override fun invoke(): DefaultTransaction =
        DefaultTransaction(
            configuration,
            service.environment,
            ChallengeParametersMapper(),
            crashClient,
            correlationId,
        )
}
