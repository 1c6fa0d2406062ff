/*
 * Turns the Bundle sent back to a ResultReceiver into an authentication outcome and hands it to
 * the callback on the main thread, since the Handler wraps the context's main looper. A missing
 * bundle or a missing result becomes an AuthenticationError, so the callback gets a result on
 * every delivery.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import androidx.core.os.BundleCompat
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.AuthenticationResult

@Suppress("DEPRECATION")
internal class AuthenticationResultReceiver(
    context: Context, private val callback: AuthenticationCallbackNotifier
) : ResultReceiver(Handler(context.mainLooper)) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val extractedResult = resultData?.let {
            // From API 34 the typed BundleCompat getter is used; older releases use the untyped
            // getter, which is the deprecated call that @Suppress covers. The resultCode is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                BundleCompat.getParcelable(it, "EXTRA_AUTHENTICATION_RESULT", AuthenticationResult::class.java)
            } else {
                it.getParcelable<AuthenticationResult>("EXTRA_AUTHENTICATION_RESULT")
            }
        }
        val result = extractedResult ?: run {
            AuthenticationError(
                AuthenticationErrorType.InternalError,
                InternalError4033.instance.code,
                "Authentication result was not passed to the result receiver",
                InternalError4033.instance.publicMessage
            )
        }

        callback.notifyAuthenticationResult(result)
    }
}
