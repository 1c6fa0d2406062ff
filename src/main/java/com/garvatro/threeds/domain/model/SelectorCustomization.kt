/*
 * Holds a selector colour and a label text style, both adjustable after construction.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes

data class SelectorCustomization(
    @ColorRes var selectorColor: Int? = null,
    val label: TextStyleCustomization = TextStyleCustomization()
) {
    /**
     * Runs the block with the existing label as receiver, changing that instance in place.
     */
    fun label(block: TextStyleCustomization.() -> Unit) = label.run(block)
}
