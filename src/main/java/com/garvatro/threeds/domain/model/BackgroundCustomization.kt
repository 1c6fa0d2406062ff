package com.garvatro.threeds.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/**
 * Allows to change the background aspect
 *
 * @property backgroundColor background color
 * @property cornerRadius corner radius
 * @property borderColor border color
 * @property borderWidth border width
 * @property bgElevation background elevation
 */
data class BackgroundCustomization(
    @ColorRes var backgroundColor: Int? = null,
    @DimenRes var cornerRadius: Int? = null,
    @ColorRes var borderColor: Int? = null,
    @DimenRes var borderWidth: Int? = null,
    @DimenRes var bgElevation: Int? = null
)
