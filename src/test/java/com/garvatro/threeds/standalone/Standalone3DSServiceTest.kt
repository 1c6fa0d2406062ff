/*
 * Runs the standalone SDK as a merchant app with its own 3DS server would, with a StandInServer as
 * the ACS. Tests cover initialize and cleanup, including the duplicate and no-context cases, and
 * the authentication request parameters and their failure. A full doChallenge text flow is run,
 * along with one whose signed content fails the chain check, and the warnings.
 * AndroidKeyStoreStandIn and package manager data are set before each test. tearDown clears the
 * active session and the view model factory, so the next test's initialize is not refused.
 */
package com.garvatro.threeds.standalone

import android.app.Activity
import android.app.Application
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.Environment
import com.garvatro.threeds.R
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.api.ThreeDS2Service
import com.garvatro.threeds.standalone.api.Transaction
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.models.ConfigParameters
import com.garvatro.threeds.standalone.models.DirectoryServerData
import com.garvatro.threeds.standalone.models.StandaloneResult
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threeds.stubs.AndroidKeyStoreStandIn
import com.garvatro.threeds.stubs.AresData
import com.garvatro.threeds.stubs.DsKeys
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.stubs.SDK_REFERENCE_NUMBER
import com.garvatro.threeds.stubs.Scenario
import com.garvatro.threeds.stubs.StandInServer
import com.garvatro.threeds.ui.Checkout3DSActivity
import com.garvatro.threedsobfuscation.AuthenticationProcessException
import com.garvatro.threedsobfuscation.ChallengeViewModelFactory
import com.google.gson.JsonParser
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.JWK
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowBuild
import java.util.Locale
import java.util.UUID

/** The standalone SDK as a merchant app with its own 3DS server calls it, against the stand-in ACS. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves the stand-in
class Standalone3DSServiceTest {

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StandInServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it always reads the keys of the server started for this class.
     */
    private val keys get() = server.keys

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // As on a device, the app is installed and the system has features (device data reads both).
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        shadowOf(app.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = PackageManager.FEATURE_TOUCHSCREEN })
    }

    @After
    fun tearDown() {
        // Without this, the next test's initialize would be refused as a duplicate, since an
        // active session blocks a second one.
        Standalone3DSService.deactivateCurrentSession()
        ChallengeViewModelFactory.reset()
    }

    /**
     * By default the configuration uses the server's DS id and root certificate; tests override
     * one argument to force a failure.
     */
    private fun configuration(
        context: android.content.Context? = app,
        appUri: Uri? = null,
        dsId: String = keys.dsId,
        dsRoot: String = keys.rootCertificateBase64,
    ) = ThreeDS2ServiceConfiguration(
        context, Locale.UK, null, appUri,
        ConfigParameters(DirectoryServerData(dsId, keys.dsPublicKeyBase64(), listOf(dsRoot)), "2.2.0", "visa"),
        challengeTimeout = 5,
    )

    /**
     * The cast makes any initialize failure throw, which fails the test.
     */
    private fun initialize(config: ThreeDS2ServiceConfiguration = configuration()): ThreeDS2Service =
        (Standalone3DSService(Environment.SANDBOX).initialize(config) as StandaloneResult.Success).value

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper every 50 ms until [done] holds (up to 30 s of real time). */
    private fun <T> await(what: String, done: () -> T?): T {
        // The limit is real time, while each step also runs everything due on the main looper.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            idleMain()
            done()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun `initialize gives a service, a second one while active is refused with E1010, and after cleanup it works again`() {
        val service = initialize()
        val transaction = service.createTransaction() as DefaultTransaction

        // A new Standalone3DSService is used, so the refusal comes from the active session, not
        // from this instance.
        val duplicate = Standalone3DSService(Environment.SANDBOX).initialize(configuration())
        assertEquals(AuthenticationProcessErrorCode.E1010_duplicate_sdk_initialised.code,
            (duplicate as StandaloneResult.Failure).error.errorCode)

        // cleanup closes the transaction it created and ends the session, so the initialize below
        // succeeds.
        service.cleanup()
        assertTrue(transaction.closed.get())
        assertNotNull(initialize().createTransaction())
    }

    @Test
    fun `a service without a context is never a duplicate, and its cleanup throws E1011`() {
        val service = initialize(configuration(context = null))
        // This second initialize would throw on the cast if it were refused, so reaching the next
        // line shows it was not taken as a duplicate.
        initialize(configuration(context = null))
        try {
            service.cleanup()
            fail("cleanup without a context returned")
        } catch (e: AuthenticationProcessException) {
            assertEquals(AuthenticationProcessErrorCode.E1011_sdk_not_initialised, e.getSdkErrorCode())
        }
    }

    @Test
    fun `authenticationRequestParameters carry device data for the DS, the ephemeral key and the SDK ids`() {
        val transaction = initialize().createTransaction()

        val params = (transaction.authenticationRequestParameters as StandaloneResult.Success).value

        // The device data can be decrypted with the server's DS keys, so it was encrypted to the
        // configured DS public key.
        val deviceData = JsonParser.parseString(keys.decryptDeviceData(params.deviceData)).asJsonObject
        assertTrue(deviceData.toString(), deviceData.has("DD"))
        val sdkKey = JWK.parse(params.sdkEphemeralPublicKey) as ECKey
        // Only the public part of the SDK's ephemeral key may be handed out.
        assertFalse(sdkKey.isPrivate)
        // UUID.fromString throws on a malformed value, which is the check for both ids.
        UUID.fromString(params.sdkAppId)
        UUID.fromString(params.sdkTransactionId)
        assertEquals(SDK_REFERENCE_NUMBER, params.sdkReferenceNumber)
        assertEquals("2.2.0", params.messageVersion)
    }

    @Test
    fun `authenticationRequestParameters without a DS id are a failure 4047`() {
        val transaction = initialize(configuration(dsId = "")).createTransaction()

        val failure = transaction.authenticationRequestParameters as StandaloneResult.Failure
        assertEquals("InternalError:4047", failure.error.errorCode)
    }

    /**
     * Keeps the last result; it stays null until the SDK calls back.
     */
    private class Recorder : AuthenticationCallback {
        var result: AuthenticationResult? = null
        override fun onAuthenticationResult(authenticationResult: AuthenticationResult) {
            result = authenticationResult
        }
    }

    /** As the merchant app: device parameters → its 3DS server (the stand-in ACS's ARes) → doChallenge; returns the challenge screen. */
    private fun startChallenge(transaction: Transaction, callback: Recorder): Pair<AresData, Checkout3DSActivity> {
        val params = (transaction.authenticationRequestParameters as StandaloneResult.Success).value
        // The server plays the merchant's 3DS server: it registers the transaction with the SDK
        // key and device data, then returns the ARes fields.
        val ares = server.registerStandaloneTransaction(params.sdkEphemeralPublicKey, Scenario(Flow.TEXT), params.sdkTransactionId, params.deviceData)
        // A plain activity hosts doChallenge, as the merchant app's screen would.
        val merchant = Robolectric.buildActivity(Activity::class.java).setup().get()

        transaction.doChallenge(merchant,
            ChallengeParameters(ares.threeDSServerTransID, ares.acsTransID, ares.acsRefNumber, ares.acsSignedContent), callback)

        // doChallenge reports nothing at once; it starts the challenge activity, whose intent is
        // taken below.
        assertEquals(null, callback.result)
        val intent = shadowOf(merchant).nextStartedActivity
        return ares to Robolectric.buildActivity(Checkout3DSActivity::class.java, intent).setup().get()
    }

    @Test
    fun `doChallenge with the ACS's ARes data runs a text challenge answered right to Y, and close twice is harmless`() {
        val service = initialize()
        val transaction = service.createTransaction()
        val callback = Recorder()
        val (ares, challenge) = startChallenge(transaction, callback)

        val entry = await("the text challenge") { challenge.findViewById<EditText>(R.id.challenge_entry_box)?.takeIf { it.isShown } }
        entry.setText(Scenario(Flow.TEXT).answer)
        challenge.findViewById<Button>(R.id.challenge_action_button)!!.performClick()

        val completed = await("the result") { callback.result } as AuthenticationCompleted
        assertEquals("Y", completed.transactionStatus)
        // The completed result carries the SDK transaction id the ACS stored, and the ACS recorded
        // the same Y status.
        assertEquals(server.transaction(ares.acsTransID)!!.sdkTransId, completed.sdkTransactionId)
        assertEquals("Y", server.transaction(ares.acsTransID)!!.transStatus)

        transaction.close()
        // A second close must not throw, and after closing the view model factory no longer holds
        // a dependency container.
        transaction.close()
        assertEquals(null, ChallengeViewModelFactory.dependencyContainer)
    }

    @Test
    fun `doChallenge with signed content that does not chain to the configured DS root ends with 3509`() {
        // A fresh DsKeys has a different root, so the ACS signed content cannot chain to the
        // configured one.
        val transaction = initialize(configuration(dsRoot = DsKeys().rootCertificateBase64)).createTransaction()
        val callback = Recorder()
        val (ares, _) = startChallenge(transaction, callback)

        val error = await("the result") { callback.result } as AuthenticationError
        assertEquals("ThreeDS2ProtocolError:3509", error.errorCode)
        // The chain check fails before any CReq, so the ACS received none.
        assertTrue(server.transaction(ares.acsTransID)!!.creqs.isEmpty())
    }

    @Test
    fun `warnings report a rooted device and an app URL that is no app link`() {
        // The test-keys tag is the rooted-device signal for this test.
        ShadowBuild.setTags("release-keys,test-keys")
        val service = initialize(configuration(appUri = Uri.parse("merchant://checkout")))
        // A transaction is created before the warnings are read, and the list is compared in
        // order.
        service.createTransaction()

        assertEquals(listOf("SW01", "CW03"), service.warnings.map { it.id })
    }
}
