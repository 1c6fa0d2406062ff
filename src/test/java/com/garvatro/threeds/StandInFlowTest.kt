package com.garvatro.threeds

import android.content.pm.FeatureInfo
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.garvatro.threeds.domain.model.AuthenticationParameters
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.stubs.AndroidKeyStoreStandIn
import com.garvatro.threeds.stubs.StandInServer
import com.garvatro.threeds.stubs.StandInSession
import com.garvatro.threeds.ui.Checkout3DSActivity
import com.garvatro.threedsobfuscation.NativeChallengeFragment
import com.garvatro.threedsobfuscation.SdkCache
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/** Runs Checkout3DSService.authenticate as a merchant app does, against the stand-in server, and drives its screens. */
// Subclasses run with @ConscryptMode(OFF): as the first provider Conscrypt breaks the JDK TLS of the stand-in
// (NamedGroup: unhandled ECFieldF2m).
@RunWith(RobolectricTestRunner::class)
abstract class StandInFlowTest {
    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            AndroidKeyStoreStandIn.install()
            server = StandInServer().start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.close()
    }

    protected val app = RuntimeEnvironment.getApplication()
    protected val results = CopyOnWriteArrayList<AuthenticationResult>()
    private val callback = object : AuthenticationCallback {
        override fun onAuthenticationResult(authenticationResult: AuthenticationResult) {
            results += authenticationResult
        }
    }
    protected lateinit var service: Checkout3DSService

    @Before
    fun setUp() {
        SdkCache.pendingSessionId = null
        SdkCache.cachedConfig = null
        // As on a device: the app's own install source can be read, and the system lists features
        // (Robolectric has neither by default and then gives null where the API says non-null).
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        shadowOf(app.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = "android.hardware.touchscreen" })
        shadowOf(app.packageManager).setSystemFeature("android.hardware.touchscreen", true)
        service = Checkout3DSService(app, Environment.SANDBOX, Locale.UK)
    }

    protected fun authenticate(session: StandInSession, secret: String = session.secret) =
        service.authenticate(AuthenticationParameters(session.id, secret, session.scenario.scheme), callback)

    /** Starts the authentication and drives the activity that authenticate asked for. */
    protected fun start(session: StandInSession, secret: String = session.secret): ActivityController<Checkout3DSActivity> {
        authenticate(session, secret)
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started; results: $results")
        return Robolectric.buildActivity(Checkout3DSActivity::class.java, intent).setup()
    }

    /** Idles the main looper (50 ms of its clock a step) until [get] gives a value, up to 30 s of real time. */
    protected fun <T> await(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what; results: $results")
    }

    protected fun awaitResult(): AuthenticationResult = await("the callback") { results.singleOrNull() }

    protected inline fun <reified F : Fragment> awaitFragment(activity: Checkout3DSActivity): F = await("${F::class.simpleName}") {
        (activity.supportFragmentManager.findFragmentById(R.id.cko_3ds_fragment) as? F)?.takeIf { it.view != null }
    }

    protected fun awaitTextChallenge(activity: Checkout3DSActivity): EditText = await("the text challenge") {
        awaitFragment<NativeChallengeFragment>(activity).requireView().findViewById<EditText>(R.id.challenge_entry_box)
            ?.takeIf { it.isShown }
    }
}
