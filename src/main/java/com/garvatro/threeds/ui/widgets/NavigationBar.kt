/*
 * Builds the challenge navigation bar: it inflates a layout holding a header button and a header
 * text, and wraps them in a binding. The button gets an upper-case content description from a
 * string resource, plus an accessibility delegate built with this bar. setOnCancelClickListener
 * sends clicks on the header button to a callback, and each call replaces the listener set before
 * it.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.NavigationAccessibilityDelegate
import com.garvatro.threedsobfuscation.NavigationBinding
import java.util.Locale

internal class NavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    internal val binding: NavigationBinding

    init {
        // Passing this as root attaches the inflated views directly, so the lookups below search
        // this view and the binding uses this as its root.
        LayoutInflater.from(context).inflate(R.layout.cko_challenge_navigation_bar, this)
        // If the layout lacks either view, construction fails with an exception that names the
        // missing ID.
        val headerButton = ViewBindings.findChildViewById<TextView>(
            this,
            R.id.cko_challenge_zone_header_button
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                resources.getResourceName(R.id.cko_challenge_zone_header_button)
        )
        val headerText = ViewBindings.findChildViewById<TextView>(
            this,
            R.id.cko_challenge_zone_header_text
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                resources.getResourceName(R.id.cko_challenge_zone_header_text)
        )
        binding = NavigationBinding(this, headerButton, headerText)
        val contentDescription = resources.getString(R.string.cko_challenge_navigation_bar_button_text)
        // Locale.ROOT keeps the upper-casing the same whatever the device locale.
        binding.headerButton.contentDescription = contentDescription.uppercase(Locale.ROOT)
        ViewCompat.setAccessibilityDelegate(binding.headerButton,NavigationAccessibilityDelegate(this))

    }

    internal fun setOnCancelClickListener(function: () -> Unit) {
        binding.headerButton.setOnClickListener { function.invoke() }
    }
}
