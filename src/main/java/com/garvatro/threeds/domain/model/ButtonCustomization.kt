/*
 * Pairs one background style with one text style for a button and offers builder-style blocks that
 * change them in place. The companion builds two presets whose background colours and dimensions
 * point at the library's own resources, while the text style starts with no values set.
 * BackgroundCustomization has var fields, so a change made through background() lands in the
 * instance held here. Instances made with copy() still share that same object.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.R

/**
 * Allows to change buttons appearance
 */
data class ButtonCustomization(
    val buttonBackground: BackgroundCustomization,
    val label: TextStyleCustomization
) {
    /**
     * @param block See [BackgroundCustomization]
     */
    fun background(block: Function1<BackgroundCustomization, Unit>) {
        // The block receives the held instance itself, so whatever it sets stays on this button.
        block(buttonBackground)
    }

    /**
     * @param block See [TextStyleCustomization]
     */
    fun label(block: Function1<TextStyleCustomization, Unit>) {
        block(label)
    }

    /**
     * Each call builds new objects, so changing one returned button never alters another.
     */
    companion object {
        /**
         * Change customizable properties for the main action button
         */
        fun actionButton(): ButtonCustomization =
            ButtonCustomization(
                BackgroundCustomization(
                    backgroundColor = R.color.cko_challenge_action_button_background_color,
                    cornerRadius = R.dimen.cko_challenge_action_button_corner_radius,
                    borderColor = R.color.cko_challenge_action_button_border_color,
                    borderWidth = R.dimen.cko_challenge_action_button_border_width
                ),
                TextStyleCustomization()
            )

        /**
         * Change customizable properties for the secondary alternative button
         */
        fun alternateButton(): ButtonCustomization =
            ButtonCustomization(
                BackgroundCustomization(
                    backgroundColor = R.color.cko_challenge_alternative_button_background_color,
                    cornerRadius = R.dimen.cko_challenge_alternative_button_corner_radius,
                    borderColor = R.color.cko_challenge_alternative_button_border_color,
                    borderWidth = R.dimen.cko_challenge_alternative_button_border_width
                ),
                TextStyleCustomization()
            )
    }
}
