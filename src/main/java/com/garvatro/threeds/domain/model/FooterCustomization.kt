/*
 * Footer styling: an optional expand indicator colour resource, null by default, plus label and
 * text styles. The label and text methods pass those held style objects to the caller's block.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes

data class FooterCustomization(
    @ColorRes
    var expandIndicatorColor: Int? = null,

    val labelStyleCustomization: TextStyleCustomization = TextStyleCustomization(),
    val textStyleCustomization: TextStyleCustomization = TextStyleCustomization(),
) {

    fun label(block: (label: TextStyleCustomization) -> Unit) {
        block(labelStyleCustomization)
    }

    fun text(block: (text: TextStyleCustomization) -> Unit) {
        block(textStyleCustomization)
    }

}
