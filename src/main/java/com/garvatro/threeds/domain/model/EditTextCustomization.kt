/*
 * Styles a text entry box with an input text style and a background. The constructor is internal;
 * default() builds the background from the challenge entry box colour and dimension resources. The
 * background and input methods pass the held objects themselves, not copies, to the caller's
 * block.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.R

data class EditTextCustomization internal constructor(
    val input: TextStyleCustomization,
    val editTextBackground: BackgroundCustomization,
) {
    companion object {
        fun default() = EditTextCustomization(
            input = TextStyleCustomization(),
            editTextBackground = BackgroundCustomization(
                backgroundColor = R.color.cko_challenge_entry_box_background_color,
                cornerRadius = R.dimen.cko_challenge_entry_box_corner_radius,
                borderColor = R.color.cko_challenge_entry_box_border_color,
                borderWidth = R.dimen.cko_challenge_entry_box_border_width,
            )
        )
    }

    fun background(block: (background: BackgroundCustomization) -> Unit) {
        block(editTextBackground)
    }

    fun input(block: (input: TextStyleCustomization) -> Unit) {
        block(input)
    }
}
