/*
 * Holds optional color, font and tint resource IDs, each null by default and mutable.
 */
package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.FontRes

data class AllStyleCustomization(
    @ColorRes
    var textColor: Int? = null,
    @FontRes
    var textFont: Int? = null,
    @ColorRes
    var tint: Int? = null
)
