/*
 * Sends a focus accessibility event to the challenge navigation bar's header text, either at once
 * when the bar is already laid out or later through a layout change listener added to that bar.
 */
package com.garvatro.threedsobfuscation

import android.view.accessibility.AccessibilityEvent
import com.garvatro.threeds.ui.Checkout3DSActivity

internal class ChallengeZoneAccessibilityAction(
    private val activity: Checkout3DSActivity
) : () -> Unit {
    override fun invoke() {
        // A view can be laid out yet still have a pending layout request, so both checks must pass
        // before the header is treated as settled.
        with(activity.binding.navigationBar) {
            // Act right away when already laid out, otherwise after the next layout
            if (isLaidOut && !isLayoutRequested) {
                activity.binding.navigationBar.binding.headerText.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                )
            } else {
                addOnLayoutChangeListener(ChallengeZoneLayoutChangeListener(activity))
            }
        }
    }
}
