/*
 * Holds optional color and elevation resource ids for a navigation bar, plus heading and button
 * text styles that the heading and button blocks configure on the stored instances.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

data class NavigationBarCustomization(
    @ColorRes var backgroundColor: Int? = null,
    @DimenRes var panelElevation: Int? = null,
    val headingStyleCustomization: TextCustomization = TextCustomization(),
    val buttonStyleCustomization: TextCustomization = TextCustomization()
) {
    /**
     * Runs the block with the existing heading style as receiver instead of creating a new one.
     */
    fun heading(block: (TextCustomization.() -> Unit)) {
        headingStyleCustomization.block()
    }

    fun button(block: (TextCustomization.() -> Unit)) {
        buttonStyleCustomization.block()
    }
}
