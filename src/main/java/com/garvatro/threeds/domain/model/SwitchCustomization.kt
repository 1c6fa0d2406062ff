/*
 * Adds a thumb colour to the text colour and font that LabelCustomization declares, all nullable
 * resource ids.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.FontRes

data class SwitchCustomization(
    @ColorRes override var textColor: Int? = null,
    @FontRes override var textFont: Int? = null,
    @ColorRes var thumbColor: Int? = null
) : LabelCustomization()
