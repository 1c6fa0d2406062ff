/*
 * Adds a string resource id for the text to the colour and font that LabelCustomization declares;
 * every field is mutable and defaults to null.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes

data class TextCustomization(
    @ColorRes override var textColor: Int? = null,
    @FontRes override var textFont: Int? = null,
    @StringRes var text: Int? = null
) : LabelCustomization()
