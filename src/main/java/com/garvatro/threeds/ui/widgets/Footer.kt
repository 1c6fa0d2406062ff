/*
 * Builds the challenge footer from two expandable info views: one for the "why" text and one for
 * extra expandable information. Construction inflates the footer layout and wraps its root and the
 * two views in a binding. It then takes a label and an expand text appearance from the style
 * attributes and applies each one to both views. Later, setChallengeData shows or resets each view
 * on its own, based on the label and text in the challenge.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.viewbinding.ViewBindings
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.ChallengeData
import com.garvatro.threedsobfuscation.ExpandableInfoBinding
import com.garvatro.threedsobfuscation.resetView

/**
 * defStyleAttr and defStyleRes are not passed to FrameLayout; they are used only to resolve the
 * footer's text appearances.
 */
internal class Footer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = R.style.Cko_Widget_ThreeDS_Challenge_FooterStyle,
) : FrameLayout(context, attrs) {

    /**
     * Holds the inflated LinearLayout root with both info views, and is shared with code outside
     * this class.
     */
    internal val binding: ExpandableInfoBinding

    @get:StyleRes
    @StyleRes
    private val labelAppearance: Int

    @get:StyleRes
    @StyleRes
    private val expandAppearance: Int

    init {
        // Inflating with attachToRoot false returns the layout's own root rather than this view,
        // which the cast to LinearLayout below needs; that is why addView is called by hand.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.cko_challenge_zone_footer, this, false)
        addView(view)

        // A layout without either ID fails here during construction, with an exception that names
        // the missing resource.
        val expandableInfo = ViewBindings.findChildViewById<ExpandableInfoView>(
            view,
            R.id.cko_challenge_expandable_info
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                view.resources.getResourceName(R.id.cko_challenge_expandable_info)
        )
        val whyInfo = ViewBindings.findChildViewById<ExpandableInfoView>(
            view,
            R.id.cko_challenge_why_info
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                view.resources.getResourceName(R.id.cko_challenge_why_info)
        )
        // Throws ClassCastException if the footer layout's root is ever changed to something other
        // than a LinearLayout.
        binding = ExpandableInfoBinding(view as LinearLayout, expandableInfo, whyInfo)

        // Values come from the XML attrs first, then from the theme attribute defStyleAttr (0
        // means none), then from defStyleRes, which by default is the footer style.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.Cko_Widget_ThreeDS_Challenge_FooterStyle,
            defStyleAttr,
            defStyleRes
        )
        // If no source sets the attribute, a built-in footer text appearance is used.
        labelAppearance = a.getResourceId(
            R.styleable.Cko_Widget_ThreeDS_Challenge_FooterStyle_cko_labelTextAppearance,
            R.style.Cko_TextAppearance_ThreeDS_Challenge_FooterLabel
        )
        expandAppearance = a.getResourceId(
            R.styleable.Cko_Widget_ThreeDS_Challenge_FooterStyle_cko_expandTextAppearance,
            R.style.Cko_TextAppearance_ThreeDS_Challenge_FooterText
        )
        // The TypedArray is released here, so both IDs must be read before this line.
        a.recycle()

        // The same resolved appearance goes to both views, so they always look alike; an ID of 0
        // leaves each view's current appearance as it is.
        if (labelAppearance != 0) {
            binding.whyInfo.setLabelAppearance(labelAppearance)
            binding.expandableInfo.setLabelAppearance(labelAppearance)
        }

        if (expandAppearance != 0) {
            binding.whyInfo.setExpandAppearance(expandAppearance)
            binding.expandableInfo.setExpandAppearance(expandAppearance)
        }
    }

    internal fun setChallengeData(challenge: ChallengeData) {
        val whyLabel = challenge.whyInfoLabel
        val whyInfoText = challenge.whyInfoText
        // A view is shown only when both strings are non-blank. For example, label "Why" with a
        // null or "  " text goes to resetView instead.
        if (!whyLabel.isNullOrBlank() && !whyInfoText.isNullOrBlank()) {
            with(binding.whyInfo) {
                visibility = View.VISIBLE
                setLabelText(whyLabel)
                setInfoText(whyInfoText)
            }
        } else {
            binding.whyInfo.resetView()
        }

        // The expandable section follows the same rule, decided separately, so one section can be
        // shown while the other is reset.
        val expandableLabel = challenge.expandInfoLabel
        val expandableInfoText = challenge.expandInfoText
        if (!expandableLabel.isNullOrBlank() && !expandableInfoText.isNullOrBlank()) {
            with(binding.expandableInfo) {
                visibility = View.VISIBLE
                setLabelText(expandableLabel)
                setInfoText(expandableInfoText)
            }
        } else {
            binding.expandableInfo.resetView()
        }
    }
}
