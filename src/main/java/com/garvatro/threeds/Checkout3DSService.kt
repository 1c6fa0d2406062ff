/*
 * Sets up event logging and an AuthenticationComponent in the constructor, then starts background
 * initialisation on the IO dispatcher. authenticate builds per-call parameters with a fresh
 * correlation id and rejects the request if a session is already pending in the shared SdkCache.
 * Otherwise it records the new session and the component there and opens Checkout3DSActivity in a
 * new task, passing the parameters and a result receiver that leads back to the caller's callback.
 * Failures before the activity starts are not thrown: they are logged and sent to the callback as
 * an authentication error. getWarnings runs the component's security warning collector with a
 * fixed timeout.
 */
package com.garvatro.threeds

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.annotation.UiThread
import androidx.core.app.ActivityOptionsCompat
import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationParameters
import com.garvatro.threeds.domain.model.UICustomization
import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threeds.ui.Checkout3DSActivity
import com.garvatro.threedsobfuscation.AppRequestWarningLogger
import com.garvatro.threedsobfuscation.AuthenticationCallbackNotifier
import com.garvatro.threedsobfuscation.AuthenticationComponent
import com.garvatro.threedsobfuscation.AuthenticationProcessException
import com.garvatro.threedsobfuscation.AuthenticationResultReceiver
import com.garvatro.threedsobfuscation.Checkout3DSParameters
import com.garvatro.threedsobfuscation.SdkCache
import com.garvatro.threedsobfuscation.SdkInitCoroutine
import com.garvatro.threedsobfuscation.ServiceLogLambda
import com.garvatro.threedsobfuscation.ThreeDSEventLogger
import com.garvatro.threedsobfuscation.toAuthenticationError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.UUID

/**
 * Handle 3D Secure Authentications.
 *
 * @param context context used to obtain the application context
 * @param environment optional sdk environment. Default to [Environment.PRODUCTION]. Can see [Environment]
 * @param locale optional locale to use for the SDK. Default to [Locale.getDefault]
 * @param uiCustomization optional UI customization. Default to null.
 * @param appUrl optional app url. Default to null.
 *
 */
class Checkout3DSService @JvmOverloads constructor(
    context: Context,
    environment: Environment = Environment.PRODUCTION,
    locale: Locale = Locale.getDefault(),
    uiCustomization: UICustomization? = null,
    appUrl: Uri? = null
) {
    /**
     * Built once in init and shared by authenticate and getWarnings; authenticate also stores it
     * in SdkCache.cachedConfig.
     */
    val checkout3DSContext: AuthenticationComponent

    init {
        // Runs before the component is built and before the background launch, so the logger is
        // set up before either exists.
        ThreeDSEventLogger.initialise(context, environment, "3ds-android-sdk")

        // Gets the application context rather than the passed one, so the component never keeps a
        // possibly short-lived Activity context alive.
        checkout3DSContext = AuthenticationComponent(
            context = context.applicationContext,
            env = environment,
            locale = locale,
            uiCustomization = uiCustomization,
            uri = appUrl
        )

        // Fire-and-forget: the constructor returns without waiting, GlobalScope ties the job to no
        // lifecycle, and authenticate does not wait for it to finish.
        GlobalScope.launch(Dispatchers.IO, block = SdkInitCoroutine(checkout3DSContext))
    }

    /**
     * Call after creating Checkout3DSService to authenticate
     * @param authenticationParameters the parameters required to authenticate the payment
     * @param callback the callback passed in to get the [AuthenticationResult] for your payment
     */
    @UiThread
    fun authenticate(
        authenticationParameters: AuthenticationParameters,
        callback: AuthenticationCallback
    ) {
        // Make sure the lazily created component exists before the authentication starts
        checkout3DSContext.identityProvider.value
        // A new id for each call, so repeated attempts for the same session can be told apart in
        // logs.
        val correlationId = UUID.randomUUID()

        val checkout3DSParameters = Checkout3DSParameters(
            sessionSecret = authenticationParameters.sessionSecret,
            sessionId = authenticationParameters.sessionId,
            scheme = authenticationParameters.scheme,
            correlationId = correlationId.toString()
        )

        // Logged before any checks, so rejected duplicate or concurrent requests are logged too.
        log(ServiceLogLambda(checkout3DSParameters))

        // Created outside the try so the catch block can report failures to the same callback.
        val callbackNotifier = AuthenticationCallbackNotifier(authenticationParameters.sessionId, callback)

        try {
            // Checked before the general pending check, so the same session gets the duplicate
            // code. Example: with "A" pending, a request for "A" gives E1006 and one for "B" gives
            // E1007.
            if (SdkCache.pendingSessionId == authenticationParameters.sessionId) {
                throw AuthenticationProcessException(
                    AuthenticationProcessErrorCode.E1006_duplicate_authentication_request,
                    "Duplicate authentication request"
                )
            }

            SdkCache.pendingSessionId?.let {
                throw AuthenticationProcessException(
                    AuthenticationProcessErrorCode.E1007_concurrent_authentication_request,
                    "Concurrent authentication request"
                )
            }

            // Set only after both checks pass; SdkCache is shared state, so this is what makes a
            // later call see a pending session.
            SdkCache.pendingSessionId = authenticationParameters.sessionId
            SdkCache.cachedConfig = checkout3DSContext

            var doChallengeParameters: Parcelable? = null

            // Runs after the session is marked pending; an exception here goes to the catch block
            // below.
            checkout3DSContext.validateConfiguration()

            val context = checkout3DSContext.applicationContext

            // Carries the notifier into the activity through the intent so the activity's outcome
            // reaches the caller's callback.
            val resultReceiver = AuthenticationResultReceiver(context, callbackNotifier)
            val intent = Intent(context, Checkout3DSActivity::class.java).apply {
                putExtra("EXTRA_AUTHENTICATION_PARAMETERS", checkout3DSParameters)
                putExtra("EXTRA_RESULT_RECEIVER", resultReceiver)
                putExtra("EXTRA_DO_CHALLENGE_PARAMETERS", doChallengeParameters)
                // Android requires a new task when starting an activity from a non-Activity
                // context such as the application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // Fades the new activity in; an exit animation id of 0 means no exit animation.
            val transitionAnimation = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                0
            )

            context.startActivity(intent, transitionAnimation.toBundle())
        } catch (e: Exception) {
            // Catches any exception from the checks, validation or activity launch, logs it at
            // ERROR level and turns it into an authentication error for the callback instead of
            // throwing to the caller.
            ThreeDSEventLogger.logMessageEvent("Failure to start authentication", MonitoringLevel.ERROR, e)
            callbackNotifier.notifyAuthenticationResult(e.toAuthenticationError())
        }
    }

    /**
     * Passes ENVIRONMENT_CHECKS_TIMEOUT as the limit to collectWarnings and logs the result before
     * returning its warnings.
     */
    fun getWarnings(): List<Warning> {
        // Runs synchronously on the calling thread and reads the component's lazily held
        // collector.
        val collector = checkout3DSContext.securityWarningsCollector.value
        val result = collector.collectWarnings(SecurityWarningsCollector.ENVIRONMENT_CHECKS_TIMEOUT).log(AppRequestWarningLogger)
        return result.warnings
    }
}
