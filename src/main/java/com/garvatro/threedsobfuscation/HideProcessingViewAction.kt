/*
 * When invoked, hides the processing overlay and then reapplies system bar styling using the
 * activity and its binding.
 */
package com.garvatro.threedsobfuscation

import android.view.View
import com.garvatro.threeds.ui.Checkout3DSActivity

internal class HideProcessingViewAction(
    private val activity: Checkout3DSActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.binding.processingViewContainer.visibility = View.GONE
        WindowStyleUtils.applySystemBarStyle(activity, activity.binding)
    }
}
