package com.garvatro.threedsobfuscation

import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.garvatro.threeds.ui.widgets.NavigationBar

/**
 * Set on the navigation bar's cancel text, so accessibility services announce it as a button.
 */
internal class NavigationAccessibilityDelegate(
    private val navigationBar: NavigationBar,
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = Button::class.java.name
    }
}
