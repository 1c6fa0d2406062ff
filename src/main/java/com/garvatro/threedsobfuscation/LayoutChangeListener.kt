package com.garvatro.threedsobfuscation

import android.view.View

/**
 * Waits for the next layout pass of the view it is added to, then removes itself and asks for a
 * new layout, so a challenge bound while a layout was pending is measured again.
 */
internal class LayoutChangeListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        v.requestLayout()
    }
}
