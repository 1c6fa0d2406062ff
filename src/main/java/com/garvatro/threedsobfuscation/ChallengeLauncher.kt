/*
 * Starts Checkout3DSActivity to run a challenge. The session parameters, a result receiver
 * wrapping the caller's notifier and the internal challenge parameters are passed as intent
 * extras. Before the launch it tags the event logger with the challenge's transaction IDs and logs
 * a DO_CHALLENGE event. A null return means nothing was launched.
 */
package com.garvatro.threedsobfuscation

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.ui.Checkout3DSActivity

internal class ChallengeLauncher(
    private val transaction: DefaultTransaction,
    private val activity: Activity,
    private val parameters: ChallengeParameters,
) : (Pair<AuthenticationCallbackNotifier, InternalChallengeParameters>) -> Unit? {
    override operator fun invoke(args: Pair<AuthenticationCallbackNotifier, InternalChallengeParameters>): Unit? {
        // Called first, so the initialisation check runs before any session parameters are read.
        transaction.checkSdkInitialised()

        // Without session parameters there is no challenge: this returns null before any logging
        // or activity start.
        val checkout3DSParameters = transaction.sessionParameters ?: return null

        val resultReceiver = AuthenticationResultReceiver(activity, args.first)

        val intent = Intent(activity, Checkout3DSActivity::class.java).apply {
            putExtra("EXTRA_AUTHENTICATION_PARAMETERS", checkout3DSParameters)
            putExtra("EXTRA_RESULT_RECEIVER", resultReceiver)
            putExtra("EXTRA_DO_CHALLENGE_PARAMETERS", args.second)
            // The flag is assigned rather than added, so NEW_TASK replaces any flags already on
            // the intent.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // Uses fade-in for the entering activity, while 0 gives the exiting one no animation
        // resource.
        val startAnimationBundle = ActivityOptionsCompat.makeCustomAnimation(
            activity,
            android.R.anim.fade_in,
            0,
        ).toBundle()

        ThreeDSEventLogger.logger.addMetadata(
            "threeDSServerTransactionID",
            parameters.threeDSServerTransactionID,
        )
        ThreeDSEventLogger.logger.addMetadata(
            "acsTransactionID",
            parameters.acsTransactionID,
        )
        ThreeDSEventLogger.logger.addMetadata(
            "acsRefNumber",
            parameters.acsRefNumber,
        )
        ThreeDSEventLogger.logger.logEvent(
            MonitoringEvent(
                level = MonitoringLevel.INFO,
                event = LogEventType.DO_CHALLENGE,
            ),
        )

        activity.startActivity(intent, startAnimationBundle)
        return Unit
    }
}
