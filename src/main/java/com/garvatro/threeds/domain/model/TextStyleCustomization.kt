/*
 * Supplies only the text colour and font from LabelCustomization, mutable and defaulting to null.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.FontRes

data class TextStyleCustomization(
    @ColorRes override var textColor: Int? = null,
    @FontRes override var textFont: Int? = null
) : LabelCustomization()
