package com.garvatro.threedsobfuscation

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.domain.model.BackgroundCustomization
import com.garvatro.threeds.domain.model.LabelCustomization
import com.garvatro.threeds.domain.model.TextCustomization

internal object CustomizationViews {
    /**
     * Applies the customisations specified in the [labelCustomization] to the specified [TextView].
     * @param labelCustomization (nullable) instance of [LabelCustomization] containing all the configuration.
     */
    fun applyLabelCustomization(view: TextView, labelCustomization: LabelCustomization?) = with(view) {
        // A null customisation or null textColor leaves the current colour unchanged.
        resolveColor(this, labelCustomization?.textColor)?.let { textColor -> setTextColor(textColor) }

        // Only TextCustomization carries text, so plain label customisations keep the existing
        // text.
        if (labelCustomization is TextCustomization) {
            labelCustomization.text?.let { localText -> setText(localText) }
        }

        // A missing font resource is logged and treated as no font, so the remaining styling still
        // applies.
        val typeFace: Typeface? = labelCustomization?.textFont?.let { textFont ->
            try {
                ResourcesCompat.getFont(
                    context,
                    textFont
                )
            } catch (resourceNotFoundException: Resources.NotFoundException) {
                ThreeDSEventLogger.logMessageEvent(
                    message = "Unable to load UI customisation font resource",
                    level = MonitoringLevel.ERROR,
                    exception = resourceNotFoundException,
                )
                null
            }
        }

        // Keeps the label's current bold weight when the font family is swapped.
        typeFace?.let { typeface ->
            if (this.typeface.isBold) {
                setTypeface(typeface, Typeface.BOLD)
            } else {
                setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }

    /**
     * Applies the customisations specified in the [backgroundCustomization] to the specified [View].
     * @param backgroundCustomization instance of [BackgroundCustomization] containing all the configuration.
     */
    fun applyBackgroundCustomization(view: View, backgroundCustomization: BackgroundCustomization) = with(view) {
        // Dimension resources are converted to pixels for the current screen density.
        backgroundCustomization.bgElevation?.let {
            elevation =
                resources.getDimension(it)
        }

        // A new drawable always replaces the background, even when every field is null, so any
        // earlier background is discarded.
        val drawable = GradientDrawable()
        backgroundCustomization.cornerRadius?.let {
            drawable.cornerRadius = resources.getDimension(it)
        }

        resolveColor(this, backgroundCustomization.backgroundColor)?.let {
            drawable.setColor(it)
        }

        // The border is drawn only when both width and colour are set, and the width is truncated
        // to whole pixels.
        backgroundCustomization.borderWidth?.let { borderWidth ->
            backgroundCustomization.borderColor?.let { borderColor ->
                drawable.setStroke(
                    resources.getDimension(borderWidth).toInt(),
                    ContextCompat.getColor(context, borderColor),
                )
            }
        }

        // DST mode leaves the drawable's own colours untinted.
        backgroundTintMode = PorterDuff.Mode.DST

        background = drawable
    }

    /**
     * Resolves the colour resource ID to its value.
     * @param colorResId (nullable) colour resource ID, resolved with the view's context.
     */
    fun resolveColor(view: View, colorResId: Int?): Int? {
        // A null ID returns null, which lets callers skip setting a colour.
        return colorResId?.let { ContextCompat.getColor(view.context, it) }
    }
}
