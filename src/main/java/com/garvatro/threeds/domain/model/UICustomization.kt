/*
 * Holds one mutable style object per part of the challenge screen and lets callers edit them
 * through receiver lambdas. Each section function runs its block on the stored instance, so edits
 * stay in this object even though the properties themselves are read-only references. The all
 * function spreads a shared text color, font and tint across many sections at once. Calls take
 * effect in order: a section call made after all overrides it, and one made before is overwritten.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.R

/**
 * Class that defines the set of customization properties for the UI of the 3DS challenge screen
 *
 * @constructor Every property has a default value, so any of them can be left unset
 */
data class UICustomization(
    val navigationBarCustomization: NavigationBarCustomization = NavigationBarCustomization(),
    val informationHeaderStyleCustomization: TextStyleCustomization = TextStyleCustomization(),
    val informationTextStyleCustomization: TextStyleCustomization = TextStyleCustomization(),
    val entryLabelStyleCustomization: TextStyleCustomization = TextStyleCustomization(),
    val whitelistLabelStyleCustomization: SwitchCustomization = SwitchCustomization(),
    val actionButtonStyleCustomization: ButtonCustomization = ButtonCustomization.actionButton(),
    val alternativeButtonStyleCustomization: ButtonCustomization = ButtonCustomization.alternateButton(),
    val entryBoxStyleCustomization: EditTextCustomization = EditTextCustomization.default(),
    val entrySelectorStyleCustomization: SelectorCustomization = SelectorCustomization(),
    val footerCustomization: FooterCustomization = FooterCustomization()
) {

    /**
     * Runs the block with the held instance as receiver, so edits land on the object this
     * UICustomization keeps; each section function below follows the same pattern.
     */
    fun navigationBar(block: NavigationBarCustomization.() -> Unit) {
        navigationBarCustomization.block()
    }

    fun footer(block: FooterCustomization.() -> Unit) {
        footerCustomization.block()
    }

    fun informationHeader(block: TextStyleCustomization.() -> Unit) {
        informationHeaderStyleCustomization.block()
    }

    fun informationText(block: TextStyleCustomization.() -> Unit) {
        informationTextStyleCustomization.block()
    }

    fun entryLabel(block: TextStyleCustomization.() -> Unit) {
        entryLabelStyleCustomization.block()
    }

    fun whitelistLabel(block: SwitchCustomization.() -> Unit) {
        whitelistLabelStyleCustomization.block()
    }

    fun actionButton(block: ButtonCustomization.() -> Unit) {
        actionButtonStyleCustomization.block()
    }

    fun alternativeButton(block: ButtonCustomization.() -> Unit) {
        alternativeButtonStyleCustomization.block()
    }

    fun entryBox(block: EditTextCustomization.() -> Unit) {
        entryBoxStyleCustomization.block()
    }

    fun entrySelector(block: SelectorCustomization.() -> Unit) {
        entrySelectorStyleCustomization.block()
    }

    fun all(block: AllStyleCustomization.() -> Unit) {
        // Collects the shared values in a temporary object; any field the block leaves null is
        // skipped below, so the matching component values stay as they were.
        val allCustomization = AllStyleCustomization().apply(block)
        // The common text color reaches text, label and input styles but neither button label; the
        // alternative button label takes the tint instead.
        allCustomization.textColor?.let {
            informationHeaderStyleCustomization.textColor = it
            informationTextStyleCustomization.textColor = it
            entryLabelStyleCustomization.textColor = it
            entryBoxStyleCustomization.input.textColor = it
            entrySelectorStyleCustomization.label.textColor = it
            footerCustomization.labelStyleCustomization.textColor = it
            footerCustomization.textStyleCustomization.textColor = it
            whitelistLabelStyleCustomization.textColor = it
        }
        // Unlike the color, the font also reaches both button labels.
        allCustomization.textFont?.let {
            informationHeaderStyleCustomization.textFont = it
            informationTextStyleCustomization.textFont = it
            entryLabelStyleCustomization.textFont = it
            entryBoxStyleCustomization.input.textFont = it
            entrySelectorStyleCustomization.label.textFont = it
            footerCustomization.labelStyleCustomization.textFont = it
            footerCustomization.textStyleCustomization.textFont = it
            whitelistLabelStyleCustomization.textFont = it
            actionButtonStyleCustomization.label.textFont = it
            alternativeButtonStyleCustomization.label.textFont = it
        }
        // Tint fills the action button background, while the alternative button and entry box get
        // a tinted border instead.
        allCustomization.tint?.let { tint ->
            whitelistLabelStyleCustomization.thumbColor = tint
            entrySelectorStyleCustomization.selectorColor = tint
            footerCustomization.expandIndicatorColor = tint
            whitelistLabelStyleCustomization.thumbColor = tint
            actionButtonStyleCustomization.buttonBackground.backgroundColor = tint
            alternativeButtonStyleCustomization.label.textColor = tint
            alternativeButtonStyleCustomization.buttonBackground.borderColor = tint
            // Border widths are set from dimension resources whenever a tint is given, replacing
            // any width set earlier.
            alternativeButtonStyleCustomization.buttonBackground.borderWidth = R.dimen.cko_challenge_alternative_button_border_width
            entryBoxStyleCustomization.editTextBackground.borderColor = tint
            entryBoxStyleCustomization.editTextBackground.borderWidth = R.dimen.cko_challenge_entry_box_border_width
        }
    }
}
