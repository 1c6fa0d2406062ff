/*
 * Tints a SwitchCompat's thumb and track from the theme's thumbTint colour, with a fixed resource
 * colour for the off state. One state list drives both tints; the track uses the same three
 * colours at reduced alpha.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.garvatro.threeds.R

/**
 * A [androidx.appcompat.widget.SwitchCompat] whose thumb and track are tinted from a theme
 * colour.
 */
class WhitelistSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : SwitchCompat(context, attrs) {

    companion object {
        /**
         * There is a single attribute, so it is read at index 0 below.
         */
        private val themeAttrs = intArrayOf(android.R.attr.thumbTint)
    }

    init {
        context.theme.obtainStyledAttributes(attrs, themeAttrs, defStyleAttr, defStyleRes).run {
            @ColorInt
            val colourOn = getColor(0, Color.GRAY)

            @ColorInt
            val colourOff = ContextCompat.getColor(
                context,
                R.color.cko_challenge_whitelist_thumb_off_color
            )

            // ColorStateList takes the first entry that matches, so order matters. A disabled,
            // checked switch matches the first entry and shows light gray. The empty array matches
            // any state and acts as the off fallback.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            )

            val thumbRange = ColorStateList(
                states,
                intArrayOf(Color.LTGRAY, colourOn, colourOff)
            )

            // Alpha 80 out of 255 makes the track about 31% opaque in each state.
            val trackRange = ColorStateList(
                states,
                intArrayOf(
                    ColorUtils.setAlphaComponent(Color.LTGRAY, 80),
                    ColorUtils.setAlphaComponent(colourOn, 80),
                    ColorUtils.setAlphaComponent(colourOff, 80)
                )
            )

            thumbTintList = thumbRange
            trackTintList = trackRange

            recycle()
        }
    }
}
