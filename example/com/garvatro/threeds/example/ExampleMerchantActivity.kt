/*
 * Reads its job and inputs from the string extras of the starting Intent and drives one library
 * entry point: a full authentication, a warnings listing, direct sessions API calls on a worker
 * thread, or standalone SDK setup. Results are only printed, and `done` turns true once nothing
 * more will come back, which a caller polls. For the standalone job the caller must read
 * requestParameters first and then call challenge, since that uses the transaction stored here.
 * The shared callback closes that transaction and cleans up the service before setting `done`.
 */
package com.garvatro.threeds.example

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.Checkout3DSService
import com.garvatro.threeds.Environment
import com.garvatro.threeds.domain.model.AuthenticationParameters
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.domain.model.UICustomization
import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threeds.sessions.CheckoutSessionsApi
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.garvatro.threeds.standalone.Standalone3DSService
import com.garvatro.threeds.standalone.api.ThreeDS2Service
import com.garvatro.threeds.standalone.api.Transaction
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters
import com.garvatro.threeds.standalone.models.ConfigParameters
import com.garvatro.threeds.standalone.models.DirectoryServerData
import com.garvatro.threeds.standalone.models.StandaloneResult
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import kotlinx.coroutines.runBlocking
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The example merchant app: its checkout screen calls the library as a merchant's app does, with the input it
 * is started with (Intent extras, see README), and prints what comes back. The job extra picks the entry:
 * authenticate, warnings, sessions or standalone.
 */
class ExampleMerchantActivity : Activity() {
    /** Set once the job has nothing more to hand back. */
    @Volatile var done = false
        private set

    /** The standalone job's parameters, for the merchant's 3DS server (its AReq). */
    var requestParameters: AuthenticationRequestParameters? = null
        private set

    /**
     * Only the standalone job sets these two; in the authenticate job both stay null, so the
     * callback's safe calls do nothing.
     */
    private var threeDS2Service: ThreeDS2Service? = null
    private var transaction: Transaction? = null

    private val callback = object : AuthenticationCallback {
        override fun onAuthenticationResult(authenticationResult: AuthenticationResult) {
            println("AuthenticationResult: $authenticationResult")
            transaction?.close()
            threeDS2Service?.cleanup()
            // Volatile on the field, so a write here or from the sessions thread is seen by a
            // poller on another thread.
            done = true
        }
    }

    /**
     * Null when the extra is absent; the `!!` callers then throw inside onCreate or the worker
     * thread.
     */
    private fun input(key: String): String? = intent.getStringExtra(key)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing job means authenticate; an unknown job is printed and ends at once with `done`
        // set.
        when (val job = input("job") ?: "authenticate") {
            "authenticate" -> checkoutService().authenticate(
                AuthenticationParameters(input("session")!!, input("secret")!!, input("scheme") ?: "visa"), callback
            )
            "warnings" -> {
                printWarnings(checkoutService().getWarnings())
                done = true
            }
            "sessions" -> sessions()
            "standalone" -> standalone()
            else -> {
                println("No such job: $job")
                done = true
            }
        }
    }

    private fun printWarnings(warnings: List<Warning>) = println("Warnings: ${warnings.map { "${it.id} ${it.severity}: ${it.message}" }}")

    private fun checkoutService() =
        Checkout3DSService(this, Environment.SANDBOX, Locale.UK, uiCustomization(), input("appUrl")?.let(Uri::parse))

    /** ui.navColor, ui.tint (colour names) and ui.navTitle, ui.navButton (string names) from the platform's resources. */
    private fun uiCustomization(): UICustomization? {
        // getIdentifier returns 0 for an unknown name, and takeIf turns that into null, so the
        // property is left unset.
        fun res(key: String, type: String) = input(key)?.let { resources.getIdentifier(it, type, "android").takeIf { id -> id != 0 } }
        // With no extra starting with "ui.", or no extras at all, null is returned and the
        // library's own look applies.
        if (intent.extras?.keySet().orEmpty().none { it.startsWith("ui.") }) return null
        return UICustomization().apply {
            all { tint = res("ui.tint", "color") }
            navigationBar {
                backgroundColor = res("ui.navColor", "color")
                heading { text = res("ui.navTitle", "string") }
                button { text = res("ui.navButton", "string") }
            }
        }
    }

    /** The sessions API called directly: the session's details, then closing it. */
    private fun sessions() = thread {
        // Fully qualified because the sessions API has its own Environment type, distinct from the
        // one imported above.
        val api = CheckoutSessionsApi(
            com.garvatro.threeds.sessions.Environment.SANDBOX,
            listOf(ProtocolVersion("2.1.0"), ProtocolVersion("2.2.0")),
            "example-merchant/1.0",
            CheckoutEventLogger("example-merchant"),
        )
        // A fresh random UUID string is used for the middle field on every run.
        val identity = SessionIdentity(input("secret")!!, UUID.randomUUID().toString(), input("session")!!)
        // Blocks only this worker thread; details are fetched before the session is closed.
        runBlocking {
            println("getSessionDetails: ${api.getSessionDetails(identity)}")
            println("closeSession: ${api.closeSession(identity)}")
        }
        // Set only after both calls have returned.
        done = true
    }

    /** The standalone SDK, configured with the DS data the merchant's 3DS server gives (ds.id, ds.key, ds.root). */
    private fun standalone() {
        // Defaults apply when an extra is absent: version "2.2.0", scheme "visa", timeout 5. A
        // non-numeric timeout throws NumberFormatException, and the single ds.root becomes a
        // one-element list.
        val configuration = ThreeDS2ServiceConfiguration(
            this, Locale.UK, uiCustomization(), input("appUrl")?.let(Uri::parse),
            ConfigParameters(
                DirectoryServerData(input("ds.id")!!, input("ds.key")!!, listOf(input("ds.root")!!)),
                input("version") ?: "2.2.0",
                input("scheme") ?: "visa",
            ),
            challengeTimeout = input("timeout")?.toInt() ?: 5,
        )
        when (val service = Standalone3DSService(Environment.SANDBOX).initialize(configuration)) {
            is StandaloneResult.Failure -> {
                println("initialize: ${service.error}")
                done = true
            }
            is StandaloneResult.Success -> {
                // Kept so the callback can clean the service up when the job ends.
                threeDS2Service = service.value
                printWarnings(service.value.warnings)
                // Stored so that challenge() and the callback reach the same transaction.
                transaction = service.value.createTransaction()
                when (val parameters = transaction!!.authenticationRequestParameters) {
                    is StandaloneResult.Success -> {
                        println("AuthenticationRequestParameters: ${parameters.value}")
                        // Left null on failure, so a caller sees no parameters. The failure branch
                        // then routes the error through the callback, which closes the transaction
                        // and sets `done`.
                        requestParameters = parameters.value
                    }
                    is StandaloneResult.Failure -> callback.onAuthenticationResult(parameters.error)
                }
            }
        }
    }

    /** The merchant's 3DS server answered the AReq with a challenge: the SDK runs it. */
    fun challenge(parameters: ChallengeParameters) = transaction!!.doChallenge(this, parameters, callback)
}
