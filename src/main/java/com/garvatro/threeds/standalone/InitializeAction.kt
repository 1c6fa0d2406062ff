/*
 * Performs one SDK initialisation as a callable object and returns either a ready ThreeDS2Service
 * or an AuthenticationError. A flag in Standalone3DSService's companion object blocks a second
 * live session. When that flag is set, the call logs an E1010 failure and returns it. Otherwise it
 * logs the configuration in the background and marks the session active when a Context is present.
 * It then builds a DefaultThreeDS2Service on a TransactionFactory that shares one crash client and
 * one random correlation ID.
 */
package com.garvatro.threeds.standalone

import android.content.Context
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.standalone.api.DefaultThreeDS2Service
import com.garvatro.threeds.standalone.api.ThreeDS2Service
import com.garvatro.threeds.standalone.models.StandaloneResult
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threedsobfuscation.ConfigurationLogAction
import com.garvatro.threedsobfuscation.ErrorLogCoroutine
import com.garvatro.threedsobfuscation.SafeCrashClient
import com.garvatro.threedsobfuscation.TransactionFactory
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class InitializeAction(
    private val context: Context?,
    private val service: Standalone3DSService,
    private val configuration: ThreeDS2ServiceConfiguration
) : (() -> StandaloneResult<ThreeDS2Service, AuthenticationError>){
    override fun invoke(): StandaloneResult<ThreeDS2Service, AuthenticationError> {
        // A new UUID is made on every call, and the same value goes to the configuration log and
        // to the factory's correlationId.
        val transactionId = UUID.randomUUID()

        return if (Standalone3DSService.hasActiveSession) {
            val error = AuthenticationError(
                AuthenticationErrorType.AuthenticationProcessError,
                AuthenticationProcessErrorCode.E1010_duplicate_sdk_initialised.code,
                "Duplicate SDK Initialised"
            )
            // This logging is launched fire-and-forget on the IO dispatcher, so the failure is
            // returned without waiting for it.
            GlobalScope.launch(Dispatchers.IO, block = ErrorLogCoroutine(
                    configuration = configuration,
                    error = error,
                    completion = null
                ) as suspend CoroutineScope.() -> Unit)
            return StandaloneResult.Failure(
                error
            )
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                ConfigurationLogAction(configuration, transactionId).log(this)
            }

            // With a null Context the flag stays false, so later calls are never rejected as
            // duplicates.
            if (context != null) {
                Standalone3DSService.hasActiveSession = true
            }

            // When no Context ever reached initialize, no crash client was created and
            // SafeCrashClient is used instead.
            val client = service.client.get() ?: SafeCrashClient

            val factory = TransactionFactory(
                configuration = configuration,
                service = service,
                crashClient = client,
                correlationId = transactionId
            )

            DefaultThreeDS2Service(
                factory,
                client
            ).apply {
                // initialize runs before the service is wrapped in Success, so anything it throws
                // leaves this call.
                initialize(configuration)
            }.let {
                StandaloneResult.Success(it)
            }
        }
    }
}
