/*
 * Public entry point that uses the configuration's Context to set up event logging and a shared
 * crash client, then hands off to InitializeAction. If a crash client exists, the action runs
 * inside that client's safe wrapper; if not, it runs unguarded. Only one session is allowed at a
 * time, enforced by a companion flag that every instance shares.
 */
package com.garvatro.threeds.standalone

import androidx.annotation.VisibleForTesting
import com.garvatro.crash.CheckoutCrashClient
import com.garvatro.crash.CheckoutCrashClientFactory
import com.garvatro.crash.CheckoutCrashConfig
import com.garvatro.threeds.Environment
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.standalone.api.ThreeDS2Service
import com.garvatro.threeds.standalone.models.StandaloneResult
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threedsobfuscation.InternalError4055
import com.garvatro.threedsobfuscation.ThreeDSEventLogger
import java.util.concurrent.atomic.AtomicReference

/**
 * The entrypoint for the Standalone 3DS SDK.
 *
 * See [initialize] to initialize a session
 */
class Standalone3DSService(internal val environment: Environment = Environment.PRODUCTION) {

    companion object {
        /**
         * This flag is process-wide; InitializeAction sets it only when a Context is present.
         */
        @get:VisibleForTesting
        internal var hasActiveSession: Boolean = false

        /**
         * Clearing the flag lets the next initialise call succeed instead of getting the
         * duplicate-initialisation error.
         */
        fun deactivateCurrentSession() {
            hasActiveSession = false
        }
    }

    /**
     * compareAndSet sets this only while it is null. If two callers both pass the null check, the
     * first client is kept and the second is discarded.
     */
    internal val client = AtomicReference<CheckoutCrashClient>()

    /**
     * Initialize the standalone 3DS service
     */
    fun initialize(
        threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration
    ): StandaloneResult<ThreeDS2Service, AuthenticationError> {

        val context = threeDS2ServiceConfiguration.context

        if (context != null) {
            ThreeDSEventLogger.initialise(context, environment, "3ds-android-sdk-standalone")

            if (client.get() == null) {
                client.compareAndSet(null, CheckoutCrashClientFactory.create(context, CheckoutCrashConfig(environment.toString(), "3ds-android-sdk-standalone", "3.5.4")))
            }
        }

        val initializeAction = InitializeAction(
            context,
            this,
            threeDS2ServiceConfiguration
        )

        // This is null when no Context has ever created a client, which sends control to the
        // direct call below.
        val safe = client.get()?.safe { initializeAction() }

        // Without a crash client, or if the guarded call yields nothing, run the action directly
        return safe?.getOrElse {
            // The failure's cause is dropped here, so the caller only sees this fixed 4055 error.
            StandaloneResult.Failure(
                AuthenticationError(
                    AuthenticationErrorType.InternalError,
                    InternalError4055.instance.code,
                    "SDK Not Initialised"
                )
            )
        } ?: initializeAction()
    }
}
