/*
 * Drives each native and HTML challenge screen end to end. open creates a StandInServer session
 * for a Scenario, starts the activity on it and polls until the challenge fragment has a view, the
 * ACS has answered and the action button is not hidden. Each test then works the widgets as a user
 * would and clicks the action button through submit. completed waits for the callback and asserts
 * status Y. The ACS transaction keeps every CReq, so lastEntry reads what the screen sent from the
 * final one. session and activity are set only by open, so it must run before anything reads them.
 */
package com.garvatro.threeds.ui

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvatro.threeds.Checkout3DSService
import com.garvatro.threeds.Environment
import com.garvatro.threeds.R
import com.garvatro.threeds.StandInFlowTest
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.UICustomization
import com.garvatro.threeds.stubs.AcsTransaction
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.stubs.Scenario
import com.garvatro.threeds.stubs.StandInSession
import com.garvatro.threeds.ui.widgets.ExpandableInfoView
import com.garvatro.threeds.ui.widgets.MultiSelectView
import com.garvatro.threeds.ui.widgets.SingleSelectView
import com.garvatro.threeds.ui.widgets.WhitelistSwitch
import com.garvatro.threedsobfuscation.ChallengeWebViewFragment
import com.garvatro.threedsobfuscation.NativeChallengeFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.util.Locale

/** Each 3DS2 challenge screen, reached through Checkout3DSService against the stand-in, shows and submits. */
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChallengeScreensTest : StandInFlowTest() {
    /**
     * Set by open. Later steps read the ACS transaction through it, so reading it before open
     * throws.
     */
    private lateinit var session: StandInSession
    private lateinit var activity: Checkout3DSActivity

    /** Starts a session of [scenario] and waits for its first screen, with the ACS's answer on it. */
    private fun open(scenario: Scenario): View {
        session = server.createSession(scenario)
        activity = start(session).get()
        // The wait ends only when the fragment has a view, the ACS has sent at least one answer,
        // and the action button is shown or absent. A missing button makes isShown null, and null
        // != false passes, so a screen without that button still counts as ready.
        return await("the first screen") {
            (activity.supportFragmentManager.findFragmentById(R.id.cko_3ds_fragment))?.view
                ?.takeIf { session.acs?.answers?.isNotEmpty() == true && it.findViewById<View>(R.id.challenge_action_button)?.isShown != false }
        }
    }

    /**
     * Throws NullPointerException instead of returning null, so a missing widget fails the test at
     * the lookup.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Looks the button up on the activity, not on a screen view, so it finds the button of
     * whatever fragment is showing at the time.
     */
    private fun submit() = activity.findViewById<View>(R.id.challenge_action_button)!!.performClick()

    /** Waits for the callback, checks it completed with Y, and returns the ACS transaction. */
    private fun completed(): AcsTransaction {
        val tx = session.acs!!
        // sdkTransId comes from the ACS's record, so the callback must carry that same id with
        // status Y; any other result fails here.
        assertEquals(AuthenticationCompleted(tx.sdkTransId!!, "Y"), awaitResult())
        return tx
    }

    /**
     * Parses the last CReq as JSON and returns the value of key as a string, or null when the key
     * is absent.
     */
    private fun lastEntry(tx: AcsTransaction, key: String) = JsonParser.parseString(tx.lastCReq).asJsonObject.get(key)?.asString

    @Test
    fun `single select submits the picked option's key and the why and expandable info open on tap`() {
        // The scenario's answer "2" is the key that the final assertion expects in
        // challengeDataEntry.
        val screen = open(Scenario(Flow.SINGLE_SELECT, answer = "2"))
        awaitFragment<NativeChallengeFragment>(activity)

        val options = screen.find<SingleSelectView>(R.id.challenge_single_select)
        assertEquals(listOf("Mobile ending in 34", "Email j***@example.com", "Landline ending in 78"),
            (0 until options.childCount).map { (options.getChildAt(it) as RadioButton).text.toString() })

        val why = screen.find<ExpandableInfoView>(R.id.cko_challenge_why_info)
        val expandable = screen.find<ExpandableInfoView>(R.id.cko_challenge_expandable_info)
        assertEquals("Why this step?", why.getLabelText())
        assertEquals("Need help?", expandable.getLabelText())
        // Both panels start collapsed; only the why panel's hidden text is checked before the
        // taps.
        assertEquals(View.GONE, why.binding.expandableInfoText.visibility)
        why.performClick()
        expandable.performClick()
        assertEquals(View.VISIBLE, why.binding.expandableInfoText.visibility)
        assertEquals("Your bank checks that it is really you making this payment.", why.getInfoText())
        assertEquals(View.VISIBLE, expandable.binding.expandableInfoText.visibility)

        (options.getChildAt(1) as RadioButton).performClick()
        submit()

        assertEquals("2", lastEntry(completed(), "challengeDataEntry"))
    }

    @Test
    fun `multi select submits the checked keys joined by commas with the whitelisting choice`() {
        // Checking children 0 and 2 gives the keys 1 and 3, which reach challengeDataEntry joined
        // by a comma as "1,3".
        val screen = open(Scenario(Flow.MULTI_SELECT, answer = "1,3", whitelisting = true))

        val options = screen.find<MultiSelectView>(R.id.challenge_multi_select)
        (options.getChildAt(0) as CheckBox).performClick()
        (options.getChildAt(2) as CheckBox).performClick()
        val whitelist = screen.find<WhitelistSwitch>(R.id.whitelisting_switch)
        assertEquals(View.VISIBLE, whitelist.visibility)
        assertEquals("Trust this merchant next time", whitelist.text.toString())
        // One tap turns the switch on, and the ACS then records whitelistingDataEntry as Y.
        whitelist.performClick()
        submit()

        val tx = completed()
        assertEquals("1,3", lastEntry(tx, "challengeDataEntry"))
        assertEquals("Y", tx.whitelistingDataEntry)
    }

    @Test
    fun `OOB screen continues, styled by the merchant's UICustomization`() {
        // The service is replaced before open, so the activity opened afterwards is built with
        // this UICustomization.
        service = Checkout3DSService(app, Environment.SANDBOX, Locale.UK, UICustomization().apply {
            navigationBar {
                backgroundColor = android.R.color.holo_orange_dark
                button { text = android.R.string.cancel }
            }
        })
        val screen = open(Scenario(Flow.OOB))

        val navigationBar = activity.binding.navigationBar
        // The customization holds a color resource id, so the expected value is resolved with
        // ContextCompat.getColor before comparing it with the bar's ColorDrawable.
        assertEquals(ContextCompat.getColor(app, android.R.color.holo_orange_dark),
            (navigationBar.background as android.graphics.drawable.ColorDrawable).color)
        assertEquals(app.getString(android.R.string.cancel), navigationBar.binding.headerButton.text.toString())
        assertTrue(screen.find<TextView>(R.id.challenge_info_text).text.contains("Approve the payment there"))
        assertEquals("Continue", screen.find<TextView>(R.id.challenge_action_button).text.toString())
        // Only the opening CReq has gone out; the OOB screen sends nothing more until the tap.
        assertEquals(1, session.acs!!.creqs.size) // nothing submitted before the tap
        submit()

        // An OOB submit sends oobContinue as the string "true" rather than a data entry.
        assertEquals("true", lastEntry(completed(), "oobContinue"))
    }

    @Test
    fun `resend asks the ACS for a new code, then the code completes`() {
        val screen = open(Scenario(Flow.TEXT))
        // Kept before the resend so that later CReqs are read from the same transaction.
        val tx = session.acs!!

        assertEquals("Resend code", screen.find<TextView>(R.id.challenge_alternative_button).text.toString())
        screen.find<View>(R.id.challenge_alternative_button).performClick()
        // The text screen is drawn again after the resend. Waiting for the new info text makes
        // sure the entry box belongs to the new screen, not to the one before it.
        val entryBox = await("the screen after the resend") {
            awaitTextChallenge(activity).takeIf {
                activity.findViewById<TextView>(R.id.challenge_info_text)!!.text.startsWith("A new code has been sent (1).")
            }
        }
        // At this point the resend CReq is the last one sent, and it carries resendChallenge Y.
        assertEquals("Y", lastEntry(tx, "resendChallenge"))

        entryBox.setText("1234")
        submit()
        assertEquals("1234", lastEntry(completed(), "challengeDataEntry"))
    }

    @Test
    fun `HTML form submit to the reserved challenge URL completes`() {
        open(Scenario(Flow.HTML, protocolVersion = "2.1.0"))
        // Waits until the web view is shown and the shadow has recorded a loadDataWithBaseURL
        // call, meaning the ACS page is loaded.
        val webView = await("the HTML page") {
            (awaitFragment<ChallengeWebViewFragment>(activity).view as WebView)
                .takeIf { it.isShown && shadowOf(it).lastLoadDataWithBaseURL != null }
        }
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("https://emv3ds/challenge"))
        // The refresh text must not appear on the first load of the page.
        assertFalse(page.contains("Welcome back.")) // acsHTMLRefresh is for a return from the background

        // A request to the reserved URL with the form data as its query, as a form submit from the
        // page would produce.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://emv3ds/challenge?otp=1234")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client took over the navigation and handled the form itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))

        // The query after the question mark, otp=1234, is what goes into challengeHTMLDataEntry.
        assertEquals("otp=1234", lastEntry(completed(), "challengeHTMLDataEntry"))
    }
}
