/*
 * Drives Checkout3DSService end to end under Robolectric. Each test creates a session on the
 * StandInServer for one Flow, starts authenticate through the StandInFlowTest helpers, and drives
 * the challenge screen. It then checks the single callback result against what the server
 * recorded. Frictionless, text and 3DS1 flows cover completion. Cancel, timer expiry, a destroyed
 * screen and lost SDK state cover the other endings. Repeated calls, a wrong secret and
 * getWarnings cover refusals and checks.
 */
package com.garvatro.threeds

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.ui.Checkout3DSActivity
import com.garvatro.threedsobfuscation.ThreeDS1ChallengeFragment
import com.garvatro.threedsobfuscation.SdkCache
import com.garvatro.threedsobfuscation.toAuthenticationError
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration
import java.util.Locale

/** Checkout3DSService.authenticate and getWarnings as a merchant app calls them, against the stand-in server. */
@ConscryptMode(ConscryptMode.Mode.OFF)
class Checkout3DSServiceTest : StandInFlowTest() {
    @Test
    fun `frictionless session completes with its response code after sending the device data`() {
        val session = server.createSession(Flow.FRICTIONLESS)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE) // as an app that declares it
        Settings.System.putInt(app.contentResolver, Settings.System.DTMF_TONE_TYPE_WHEN_DIALING, 1) // stored as 0 or 1

        // The permission and setting above must be in place before start, because the device data
        // checked below is gathered during this flow.
        start(session)

        // awaitResult needs exactly one callback result; the cast fails the test if the flow ended
        // with an error instead.
        val result = awaitResult() as AuthenticationCompleted
        assertEquals("Y", result.transactionStatus)
        // The id the server received in the channel data is the one reported to the app, and the
        // same id appears in the device data as C018 below.
        assertEquals(session.channelData!!.get("sdk_transaction_id").asString, result.sdkTransactionId)
        // The server's call log is the failure message, so a missing completion shows which
        // requests were made.
        assertTrue(session.calls.toString(), session.completed)

        // The device data the DS receives: collected values, and reason codes where a permission is missing.
        val deviceData = JsonParser.parseString(session.deviceData!!).asJsonObject
        assertEquals("1.7", deviceData.get("DV").asString)
        assertEquals("Android", deviceData.getAsJsonObject("DD").get("C001").asString)
        assertEquals(result.sdkTransactionId, deviceData.getAsJsonObject("DD").get("C018").asString)
        // A missing permission moves a key out of DD into DPNA, where it holds a reason code
        // instead of a value.
        val notAvailable = deviceData.getAsJsonObject("DPNA")
        assertEquals("RE03", notAvailable.get("C011").asString) // latitude: no location permission
        assertEquals("RE03", notAvailable.get("A001").asString) // device id: no phone permissions
        assertEquals("0", deviceData.getAsJsonObject("DD").get("A153")?.asString) // max Wi-Fi channels: Robolectric's service says 0
        assertEquals("true", deviceData.getAsJsonObject("DD").get("A106")?.asString)
        assertEquals(null, deviceData.get("SW")) // getWarnings test: no SW warning under Robolectric
    }

    @Test
    fun `text challenge answered on the challenge screen completes with the ACS status`() {
        val session = server.createSession(Flow.TEXT)
        // start returns the ActivityController; get gives the running Checkout3DSActivity whose
        // views the test drives.
        val activity = start(session).get()

        // Waits until the native challenge's entry box is shown, because the challenge arrives
        // only after network round trips.
        val entryBox = awaitTextChallenge(activity)
        entryBox.setText(session.scenario.answer)
        activity.findViewById<View>(R.id.challenge_action_button)!!.performClick()

        val result = awaitResult() as AuthenticationCompleted
        assertEquals("Y", result.transactionStatus)
        // In the text flow the transaction id is read from the server's ACS record rather than
        // from the channel data.
        assertEquals(session.acs!!.sdkTransId, result.sdkTransactionId)
        assertTrue(session.completed)
    }

    @Test
    fun `3DS1 redirect completes with the status the term page hands to the web view`() {
        val session = server.createSession(Flow.THREEDS1)
        val activity = start(session).get()

        // requireView is the ThreeDSWebView itself, because ThreeDS1ChallengeFragment inflates a
        // layout whose root is the web view.
        val webView = awaitFragment<ThreeDS1ChallengeFragment>(activity).requireView()
        // The interface is looked up by the name the fragment registers, so the two names must
        // match.
        val bridge = shadowOf(webView as android.webkit.WebView).getJavascriptInterface("cko3DSSdkCallback")
        // Reflection is used because the bridge comes back untyped; the message is the one the
        // server's term page gives for this session.
        bridge.javaClass.getMethod("onMessageReceived", String::class.java).invoke(bridge, server.threeDS1TermMessage(session.id))

        val result = awaitResult() as AuthenticationCompleted
        assertEquals("Y", result.transactionStatus)
        assertEquals(session.transactionId, result.sdkTransactionId)
        assertTrue(session.completed)
    }

    @Test
    fun `3DS1 page callbacks that come after its view is gone still complete the flow`() {
        val session = server.createSession(Flow.THREEDS1)
        val activity = start(session).get()
        // awaitFragment returns only once the fragment has a view, so requireView below does not
        // throw.
        val fragment = awaitFragment<ThreeDS1ChallengeFragment>(activity)
        val webView = fragment.requireView() as android.webkit.WebView
        val bridge = shadowOf(webView).getJavascriptInterface("cko3DSSdkCallback")
        // The bridge is called while the fragment is still attached, so anything it queues on the
        // main looper runs only after the removal below.
        bridge.javaClass.getMethod("onMessageReceived", String::class.java).invoke(bridge, server.threeDS1TermMessage(session.id))

        // The screen goes while the PaRes is posted and the page is still loading.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // This late onPageFinished reaches setLoadingState, which reads the web view through
        // binding?, null after onDestroyView, so it must not throw.
        shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")

        // awaitResult idles the looper, which lets the queued completion run on the removed
        // fragment.
        assertEquals("Y", (awaitResult() as AuthenticationCompleted).transactionStatus)
    }

    @Test
    fun `cancel from the navigation bar ends with challenge_cancelled`() {
        val session = server.createSession(Flow.TEXT)
        val activity = start(session).get()
        awaitTextChallenge(activity)

        // The navigation bar's header button acts as cancel.
        activity.binding.navigationBar.binding.headerButton.performClick()

        val result = awaitResult() as AuthenticationError
        assertEquals(AuthenticationErrorType.AuthenticationProcessError, result.errorType)
        assertEquals("challenge_cancelled", result.errorCode)
        // takeIf turns false into null, so await keeps idling until the cancel CReq has reached
        // the ACS, which can happen after the callback.
        await("the cancel CReq") { session.acs!!.cancelled.takeIf { it } }
    }

    @Test
    fun `challenge timer running out ends with challenge_timeout`() {
        val session = server.createSession(Flow.TEXT)
        val activity = start(session).get()
        awaitTextChallenge(activity)

        // Advances only the main looper's clock by 14 minutes, past the challenge timer; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))

        val result = awaitResult() as AuthenticationError
        assertEquals(AuthenticationErrorType.AuthenticationProcessError, result.errorType)
        assertEquals("challenge_timeout", result.errorCode)
        // Checked without await, so the cancel must already be recorded by the time the result is
        // delivered.
        assertTrue(session.acs!!.cancelled)
    }

    @Test
    fun `a challenge screen destroyed by its app stops the challenge timer`() {
        val session = server.createSession(Flow.TEXT)
        val controller = start(session)
        awaitTextChallenge(controller.get())

        // Takes the activity through its full teardown before the timer could fire.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        // Extra rounds of looper idling and real sleep give any work the timer started time to
        // reach the ACS before the check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

        assertFalse(session.acs!!.cancelled)
    }

    @Test
    fun `a challenge screen recreated after the SDK state is gone reports InternalError 4011`() {
        // The intent is taken but not driven until the cache is cleared, so the new activity finds
        // no SDK state.
        authenticate(server.createSession(Flow.FRICTIONLESS))
        val intent = shadowOf(app).nextStartedActivity
        SdkCache.cachedConfig = null // as when the app's process restarts with the screen on top

        // Building the activity from the saved intent mimics the system restoring the screen.
        Robolectric.buildActivity(Checkout3DSActivity::class.java, intent).setup()

        assertEquals("InternalError:4011", (awaitResult() as AuthenticationError).errorCode)
    }

    @Test
    fun `a second authenticate while one is pending is refused`() {
        val pending = server.createSession(Flow.FRICTIONLESS)
        // This session stays pending, because its activity is never started.
        authenticate(pending)

        // A different session while one is pending is refused as concurrent; the pending one again
        // is refused as a duplicate.
        authenticate(server.createSession(Flow.FRICTIONLESS))
        authenticate(pending)

        // Only the two refusals are delivered, in call order; the pending session gives no result.
        assertEquals(
            listOf("concurrent_authentication_request", "duplicate_authentication_request"),
            results.map { (it as AuthenticationError).errorCode },
        )
    }

    @Test
    fun `failures map to the error codes the mappers give`() {
        val session = server.createSession(Flow.FRICTIONLESS)

        // A wrong secret fails before any channel data is sent, so the server records none.
        start(session, secret = "sek_wrong")

        val result = awaitResult() as AuthenticationError
        assertEquals("invalid_session_secret", result.errorCode)
        assertEquals(null, session.channelData)

        // An exception of no known kind maps to the generic internal error code.
        val internal = IllegalStateException("boom").toAuthenticationError()
        assertEquals(AuthenticationErrorType.InternalError, internal.errorType)
        assertEquals("InternalError:4000", internal.errorCode)
    }

    @Test
    fun `getWarnings returns the warnings the checks raise`() {
        // A custom-scheme appUrl is what raises AppUrlNotValid; the service built in setUp has no
        // appUrl.
        val service = Checkout3DSService(app, Environment.SANDBOX, Locale.UK, appUrl = Uri.parse("merchant-app://return"))

        // Robolectric: Build.TAGS and FINGERPRINT are "robolectric", no su binary, no debugger, API 35.
        assertEquals(listOf(Warning.AppUrlNotValid), service.getWarnings())
    }
}
