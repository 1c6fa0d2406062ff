package com.garvatro.threedsobfuscation

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.garvatro.threeds.ui.Checkout3DSActivity

/**
 * Sends accessibility focus to the heading of the challenge zone once the navigation bar has been
 * laid out, then stops listening.
 */
internal class ChallengeZoneLayoutChangeListener(
    private val activity: Checkout3DSActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        activity.binding.navigationBar.binding.headerText.sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_FOCUSED
        )
    }
}
