package com.garvatro.threeds.example

import android.content.Intent
import android.content.pm.FeatureInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.view.ViewGroup
import com.garvatro.threeds.R
import com.garvatro.threeds.stubs.AcsTransaction
import com.garvatro.threeds.stubs.AndroidKeyStoreStandIn
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.stubs.Scenario
import com.garvatro.threeds.stubs.StandInServer
import com.garvatro.threeds.stubs.StandInSession
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.ui.Checkout3DSActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The start: runs the example merchant app under Robolectric (its Android host here) against the stand-in
 * server (stubs/host), and plays the shopper on the challenge screens. Input: -Dexample="key=value ..." for one
 * run, or -Dexample.file=<file> with one run a line (# starts a comment); the keys are in the README.
 * Not a test: surefire runs it only when asked for by name (-Dtest=ExampleRun).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves the stand-in
class ExampleRun {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Test
    fun run() {
        val lines = System.getProperty("example.file")?.let { File(it).readLines() }
            ?: listOf(System.getProperty("example").orEmpty())
        AndroidKeyStoreStandIn.install()
        // As on a device: the app's install source can be read and the system lists its features.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        shadowOf(app.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = "android.hardware.touchscreen" })
        server = StandInServer().start()
        try {
            for (line in lines.map { it.substringBefore('#').trim() }) {
                if (line.isEmpty() && lines.size > 1) continue
                println("== $line")
                try {
                    run(line.split(Regex("\\s+")).filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") })
                } catch (e: Exception) {
                    println("failed: $e")
                }
            }
        } finally {
            server.close()
        }
    }

    private fun run(input: Map<String, String>) {
        val job = input["job"] ?: "authenticate"
        val flow = Flow.valueOf((input["flow"] ?: "TEXT").uppercase())
        val scenario = Scenario(flow).let {
            it.copy(
                protocolVersion = input["version"] ?: it.protocolVersion,
                scheme = input["scheme"] ?: it.scheme,
                answer = input["right"] ?: it.answer,
                transStatus = input["status"] ?: it.transStatus,
                attempts = input["attempts"]?.toInt() ?: it.attempts,
                whitelisting = input["whitelist"] == "true",
                threeDS1Status = input["status3ds1"] ?: it.threeDS1Status,
            )
        }
        // The merchant's server creates the session and hands its id and secret to the app.
        val session = server.createSession(scenario)
        val extras = input + mapOf("session" to session.id, "secret" to (input["secret"] ?: session.secret), "scheme" to scenario.scheme) +
            mapOf("ds.id" to server.keys.dsId, "ds.key" to server.keys.dsPublicKeyBase64(), "ds.root" to server.keys.rootCertificateBase64)
        val intent = Intent(app, ExampleMerchantActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val merchant = Robolectric.buildActivity(ExampleMerchantActivity::class.java, intent).setup().get()

        var acs: () -> AcsTransaction? = { session.acs }
        if (job == "standalone") {
            val parameters = merchant.requestParameters ?: return
            // The merchant's 3DS server sends the AReq; the ARes (here from the stand-in ACS) starts the challenge.
            val ares = server.registerStandaloneTransaction(parameters.sdkEphemeralPublicKey, scenario, parameters.sdkTransactionId, parameters.deviceData)
            acs = { server.transaction(ares.acsTransID) }
            merchant.challenge(ChallengeParameters(ares.threeDSServerTransID, ares.acsTransID, ares.acsRefNumber, ares.acsSignedContent))
        }
        shadowOf(app).nextStartedActivity?.let { started ->
            val screen = Robolectric.buildActivity(Checkout3DSActivity::class.java, started).setup().get()
            val answers = (input["answer"] ?: if (flow == Flow.OOB) "continue" else scenario.answer).split(";")
            Shopper(screen, session, acs, merchant, input["whitelist"] == "true").answer(answers)
        }
        await("the result") { merchant.done.takeIf { it } }
    }

    /** Idles the main looper (50 ms of its clock a step) until [get] gives a value, up to 60 s of real time. */
    private fun <T> await(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw IllegalStateException("no $what within 60 s")
    }

    /** The shopper on the challenge screens: one answer a screen, or cancel, resend, timeout. */
    private inner class Shopper(
        val screen: Checkout3DSActivity,
        val session: StandInSession,
        val acs: () -> AcsTransaction?,
        val merchant: ExampleMerchantActivity,
        val whitelist: Boolean,
    ) {
        private val flow = session.scenario.flow

        private fun shown(id: Int): View? = screen.findViewById<View>(id)?.takeIf { it.isShown }

        fun answer(answers: List<String>) {
            for (answer in answers) {
                val seen = acs()?.answers?.size ?: 0
                // The screen is up once the ACS's answer (3DS2) or the page (3DS1) is shown.
                await("the challenge screen") {
                    when {
                        merchant.done -> true
                        flow == Flow.THREEDS1 || flow == Flow.HTML -> webView()
                        // A 3DS2 screen takes answers once the ACS's answer is on it and no processing overlay is up.
                        else -> shown(R.id.challenge_action_button)
                            ?.takeIf { acs()?.answers?.isNotEmpty() == true && shown(R.id.cko_processing_view_container) == null }
                    }
                }
                if (merchant.done) return
                when (answer) {
                    "cancel" -> screen.findViewById<View>(R.id.cko_challenge_zone_header_button)!!.performClick()
                    "timeout" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
                    "resend" -> shown(R.id.challenge_alternative_button)!!.performClick()
                    else -> submit(answer)
                }
                await("the ACS's answer") { (merchant.done || (acs()?.answers?.size ?: 0) > seen).takeIf { it } }
            }
        }

        private fun webView(): WebView? = (screen.supportFragmentManager.findFragmentById(R.id.cko_3ds_fragment)?.view as? WebView)
            ?.takeIf { it.isShown && (flow == Flow.THREEDS1 || shadowOf(it).lastLoadDataWithBaseURL.let { page -> page != null && page !== answered }) }

        /** The HTML page the last answer was given on: the next one waits for another page. */
        private var answered: Any? = null

        private fun submit(answer: String) {
            when (flow) {
                Flow.THREEDS1 -> {
                    // The term page posts the ACS's result to the page's JavaScript bridge.
                    val bridge = shadowOf(webView()!!).getJavascriptInterface("cko3DSSdkCallback")
                    bridge.javaClass.getMethod("onMessageReceived", String::class.java).invoke(bridge, server.threeDS1TermMessage(session.id))
                    return
                }
                // The page's form submits to the SDK's reserved URL.
                Flow.HTML -> {
                    val url = Uri.parse("https://emv3ds/challenge?otp=$answer")
                    val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
                        mapOf("getUrl" to url, "getMethod" to "GET", "getRequestHeaders" to emptyMap<String, String>())[method.name] ?: true
                    } as WebResourceRequest
                    val view = webView()!!
                    answered = shadowOf(view).lastLoadDataWithBaseURL
                    shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request)
                    return
                }
                Flow.SINGLE_SELECT, Flow.MULTI_SELECT -> {
                    // Options are picked by their places on the screen, from 1.
                    val options = shown(if (flow == Flow.SINGLE_SELECT) R.id.challenge_single_select else R.id.challenge_multi_select) as ViewGroup
                    answer.split(",").forEach { options.getChildAt(it.trim().toInt() - 1).performClick() }
                }
                Flow.OOB -> Unit
                else -> (shown(R.id.challenge_entry_box) as EditText).setText(answer)
            }
            if (whitelist) shown(R.id.whitelisting_switch)?.performClick()
            shown(R.id.challenge_action_button)!!.performClick()
        }
    }
}
