/*
 * A clickable row whose label's checked state decides whether the info text below it is shown.
 * Clicks go through setExpanded, which flips the checked state, updates the text's visibility and
 * sends an accessibility event, but only when the value actually changes. The view saves the
 * expanded flag in its own Bundle, keeps child views out of state saving, and restores the flag
 * through setExpanded so that visibility follows. Styling comes from text appearances or from a
 * FooterCustomization.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.annotation.VisibleForTesting
import androidx.core.widget.TextViewCompat
import com.garvatro.threeds.domain.model.FooterCustomization
import com.garvatro.threedsobfuscation.CheckableItemBinding
import com.garvatro.threedsobfuscation.CustomizationViews

internal class ExpandableInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val binding: CheckableItemBinding = CheckableItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Only the default AUTO setting is raised to YES, so an explicit value set elsewhere is
        // kept.
        if (importantForAccessibility == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        isFocusable = true
        isClickable = true
        // With save-from-parent off, the parent's state dispatch skips this view, and the label
        // saves nothing of its own; the expanded flag lives only in the Bundle from
        // onSaveInstanceState.
        isSaveFromParentEnabled = false
        binding.expandableInfoLabel.isSaveEnabled = false
        setOnClickListener { setExpanded(!binding.expandableInfoLabel.isChecked) }
        // Syncs the text with the label's initial checked state from the inflated layout.
        binding.expandableInfoText.visibility = if (binding.expandableInfoLabel.isChecked) View.VISIBLE else View.GONE
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
    }

    internal fun setExpanded(value: Boolean) {
        // Returning early on an unchanged value avoids a duplicate accessibility event; for
        // example, restoring false into an already collapsed view does nothing.
        if (binding.expandableInfoLabel.isChecked != value) {
            binding.expandableInfoLabel.isChecked = value
            binding.expandableInfoText.visibility = if (binding.expandableInfoLabel.isChecked) View.VISIBLE else View.GONE
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }

    internal fun setLabelText(value: String?) {
        binding.expandableInfoLabel.text = value
    }

    @VisibleForTesting
    internal fun getLabelText(): String? = binding.expandableInfoLabel.text?.toString()

    internal fun setInfoText(value: String?) {
        binding.expandableInfoText.text = value
    }

    @VisibleForTesting
    internal fun getInfoText(): String? = binding.expandableInfoText.text?.toString()

    internal fun setLabelAppearance(
        @StyleRes labelTextAppearance: Int
    ) = TextViewCompat.setTextAppearance(binding.expandableInfoLabel, labelTextAppearance)

    internal fun setExpandAppearance(
        @StyleRes expandTextAppearance: Int
    ) = TextViewCompat.setTextAppearance(binding.expandableInfoText, expandTextAppearance)

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Save only this view's own state (isExpanded), not descendants — matches default View behavior.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Restore only this view's own state (isExpanded), not descendants — matches default View behavior.
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
            putBoolean(KEY_EXPANDED, binding.expandableInfoLabel.isChecked)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // From TIRAMISU on, the typed getParcelable is used, and earlier versions use the
            // deprecated untyped call.
            val superState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable(KEY_SUPER_STATE, Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                state.getParcelable(KEY_SUPER_STATE)
            }
            super.onRestoreInstanceState(superState)
            // A missing key gives false, so the view collapses.
            setExpanded(state.getBoolean(KEY_EXPANDED, false))
        } else {
            // A state that is not a Bundle goes straight to FrameLayout.
            super.onRestoreInstanceState(state)
        }
    }

    internal fun applyCustomization(customization: FooterCustomization) {
        // Null parts of the customization leave the current style untouched, and the tint is
        // applied only when resolveColor returns a color.
        customization.labelStyleCustomization?.let {
            CustomizationViews.applyLabelCustomization(binding.expandableInfoLabel, it)
        }
        customization.textStyleCustomization?.let {
            CustomizationViews.applyLabelCustomization(binding.expandableInfoText, it)
        }
        CustomizationViews.resolveColor(this, customization.expandIndicatorColor)?.let {
            binding.expandableInfoLabel.checkMarkTintList = ColorStateList.valueOf(it)
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        // Reports this class's name to accessibility services instead of FrameLayout's.
        return ExpandableInfoView::class.java.name
    }

    private companion object {
        private const val KEY_SUPER_STATE = "superState"
        private const val KEY_EXPANDED = "isExpanded"
    }
}
