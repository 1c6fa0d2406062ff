/*
 * Clears the SDK's private shared preferences when the app's own package is replaced. A failure is
 * logged as an error, and the event logger is set up only at that point.
 */
package com.garvatro.threeds.sec

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.Environment
import com.garvatro.threedsobfuscation.EnvironmentProvider
import com.garvatro.threedsobfuscation.ThreeDSEventLogger

/**
 * [BroadcastReceiver] that captures MY_PACKAGE_REPLACED intents to clear the SDK shared preferences,
 * which hold the SDK app id.
 */
internal class PackageUpdateBroadcastReceiver : BroadcastReceiver() {

    /**
     * Resolved on first access, which happens only on the failure path when the logger is
     * initialised.
     */
    private val environment by lazy(EnvironmentProvider(this))

    @SuppressLint("ApplySharedPref")
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver ignores every other action.
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            try {
                // Remove SDK App Id from shared preferences
                context.getSharedPreferences("com.garvatro.3ds.local_shared_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply()
            } catch (exception: Exception) {
                // The logger is initialised just before use, so a clear that succeeds never
                // touches it.
                initialiseEventLogger(context)
                ThreeDSEventLogger.logMessageEvent(
                    message = "Failed to clear SDK App ID after package update",
                    level = MonitoringLevel.ERROR,
                    exception = exception
                )
            }
        }
    }

    private fun initialiseEventLogger(context: Context) =
        ThreeDSEventLogger.initialise(context, environment, "3ds-android-sdk")
}
