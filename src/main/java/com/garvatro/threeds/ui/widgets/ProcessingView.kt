/*
 * Shows a processing screen with a progress bar, a card container and a card scheme logo.
 * Construction inflates the layout and checks that all three views are present, but keeps only the
 * logo and the card in the binding. setScheme picks a logo for a known card brand or hides the
 * logo. setBackgroundVisible turns the card's rounded background on or off. Whenever the view or
 * one of its ancestors becomes visible, an accessibility focus event is sent from the card.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.CardBrand
import com.garvatro.threedsobfuscation.ProcessingBinding

internal class ProcessingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayoutCompat(context, attrs) {

    private val binding: ProcessingBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.cko_processing_view, this)
        // The progress bar is looked up only to make sure it exists; the result is thrown away and
        // never stored.
        ViewBindings.findChildViewById<ProgressBar>(this, R.id.processing_screen_progressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    resources.getResourceName(R.id.processing_screen_progressBar)
            )
        val schemeLogo = ViewBindings.findChildViewById<ImageView>(
            this,
            R.id.processing_screen_scheme_logo
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                resources.getResourceName(R.id.processing_screen_scheme_logo)
        )
        val card = ViewBindings.findChildViewById<LinearLayout>(
            this,
            R.id.processing_view_card
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                resources.getResourceName(R.id.processing_view_card)
        )
        binding = ProcessingBinding(this, schemeLogo, card)

        // In a layout editor preview, an AMEX logo is set so the logo area shows up.
        if (isInEditMode) {
            setScheme(CardBrand.AMEX)
        }
    }

    fun setScheme(scheme: CardBrand?) {
        // Only five brands have a logo. For example, VISA gives the visa drawable and a visible
        // logo, while null or any other brand gives null.
        val logo = when (scheme) {
            CardBrand.VISA -> R.drawable.cko_scheme_logo_visa
            CardBrand.MASTERCARD -> R.drawable.cko_scheme_logo_mastercard
            CardBrand.AMEX -> R.drawable.cko_scheme_logo_amex
            CardBrand.JCB -> R.drawable.cko_scheme_logo_jcb
            CardBrand.DINERS -> R.drawable.cko_scheme_logo_diners
            else -> null
        }
        binding.schemeLogo.run {
            visibility = if (logo == null) View.GONE else View.VISIBLE
            // With no logo, 0 is passed, which clears any image set before while the view is also
            // hidden.
            setImageResource(logo ?: 0)
        }
    }

    internal fun setBackgroundVisible(visible: Boolean) {
        if (visible) {
            binding.card.setBackgroundResource(R.drawable.cko_white_rounded_rectangle)
        } else {
            // Removing the background leaves the card's children as they are; only its drawable is
            // cleared.
            binding.card.background = null
        }
    }

    /**
     * The callback runs for changes on this view or on any ancestor, with changedView as the view
     * that changed. A VISIBLE value then makes accessibility services receive a focus event from
     * the card.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            binding.card.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
