/*
 * Shows a list of SelectionData as radio buttons and keeps one selected value in step with the
 * checked button. Assigning values adds or removes buttons to match the list, tags each button
 * with its SelectionData, then looks up the current selection again in the new list. A code
 * assignment to selectedValue checks the matching button while the check listener is muted. A user
 * tap goes through onCheckedChanged, which reads the tag back and fires onUserInteraction. The
 * selection is kept across recreation through ViewSavedState.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.TextViewCompat
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.LayoutInflaterSupplier
import com.garvatro.threedsobfuscation.SelectionData
import com.garvatro.threedsobfuscation.ViewSavedState
import kotlin.math.absoluteValue

/**
 * A [android.widget.RadioGroup] with values to select among.
 */
class SingleSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = R.style.Cko_Widget_ThreeDS_EntrySelectView
) : RadioGroup(context, attrs) {

    /**
     * Read once in init; a value of 0 means no text appearance is applied to new buttons.
     */
    @StyleRes
    private val labelTextAppearance: Int

    /**
     * Set only when the style supplies buttonTint; otherwise buttons keep their inflated tint.
     */
    private var buttonTint: ColorStateList? = null

    /** A flag that indicates whether to ignore radio changed events. */
    private var ignoreCheckChange: Boolean = false

    /** A callback that is invoked when the user manually selects an option. */
    internal var onUserInteraction: (() -> Unit)? = null

    /** The values to render. Must be set before a value can be selected. */
    internal var values: List<SelectionData> = emptyList()
        set(value) {
            field = value
            // The field must be assigned first, because updateItems reads values.
            updateItems()
        }

    /** The currently selected value. */
    internal var selectedValue: SelectionData? = null
        set(value) {
            // Buttons are matched by tag equality. A null or unmatched value gives no button, so
            // NO_ID is checked and the selection clears.
            val selectedRadioButton = children.firstOrNull {
                // Every child must carry a SelectionData tag, which updateItems sets on each
                // button.
                val selectionData = it.tag as? SelectionData
                    ?: throw IllegalStateException("RadioButton did not contain SelectionData")
                selectionData == value
            }

            // Muting the listener stops onCheckedChanged from assigning selectedValue again and
            // firing onUserInteraction for a change made in code.
            ignoreCheckChange = true
            check(selectedRadioButton?.id ?: View.NO_ID)
            ignoreCheckChange = false

            // The value is stored even when no button matched, for example while values is still
            // empty.
            field = value
        }

    private val layoutInflater: LayoutInflater by lazy(LayoutInflaterSupplier(context))

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.Cko_Widget_ThreeDS_EntrySelectView,
            defStyleAttr,
            defStyleRes
        ).run {
            labelTextAppearance = getResourceId(
                R.styleable.Cko_Widget_ThreeDS_EntrySelectView_cko_labelTextAppearance,
                R.style.Cko_TextAppearance_ThreeDS_Challenge_EntrySelectLabel
            )
            if (hasValue(R.styleable.Cko_Widget_ThreeDS_EntrySelectView_buttonTint)) {
                buttonTint =
                    getColorStateList(R.styleable.Cko_Widget_ThreeDS_EntrySelectView_buttonTint)
            }
            recycle()
        }

        setOnCheckedChangeListener(::onCheckedChanged)
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = ViewSavedState(super.onSaveInstanceState())
        parcelable.state = selectedValue
        return parcelable
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is ViewSavedState) {
            super.onRestoreInstanceState(parcelable.superState)
            // Goes through the setter. If values has no equal entry yet, no button is checked, but
            // the value is kept until updateItems looks it up again.
            selectedValue = parcelable.state
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (ignoreCheckChange) {
            return
        }
        // When the group is cleared, checkedId is NO_ID, no view is found, and selectedValue
        // becomes null.
        val selectedRadioButton = findViewById<View>(checkedId)
        selectedValue = selectedRadioButton?.let {
            it.tag as? SelectionData
                ?: throw IllegalStateException("RadioButton did not contain SelectionData")
        }
        // Fires on every unmuted change, including a cleared selection.
        onUserInteraction?.invoke()
    }

    private fun updateItems() {

        // Add or remove RadioButtons as necessary
        val difference = values.size - childCount
        // Example: with 5 children and 3 values the difference is -2, so removeViews(3, 2) drops
        // the last two. With 2 children and 4 values, two buttons are inflated.
        if (difference < 0) {
            removeViews(values.size, difference.absoluteValue)
        } else if (difference > 0) {
            repeat(difference.absoluteValue) {
                // Inflating with attachToRoot false gives the group's layout params; the button is
                // then added by addView below.
                val radioButton = layoutInflater.inflate(
                    R.layout.cko_single_select_radio_item,
                    this,
                    false
                ) as RadioButton
                // Styling applies only to newly inflated buttons; kept buttons keep their earlier
                // styling.
                labelTextAppearance.takeUnless { it == 0 }?.let {
                    TextViewCompat.setTextAppearance(radioButton, it)
                }
                buttonTint?.let {
                    CompoundButtonCompat.setButtonTintList(radioButton, it)
                }
                addView(radioButton)
            }
        }

        // Populate RadioButton data with corresponding data
        children.forEachIndexed { index, view ->
            if (view !is RadioButton) {
                throw IllegalStateException("Child view at index $index was not a radio button")
            }
            // After the count is matched, the child count equals values.size, so the index is in
            // range.
            val value = values[index]
            view.tag = value
            view.text = value.value
            view.contentDescription = value.value.uppercase()
        }

        // Reselect the selected radio button to update the tick
        selectedValue?.also {
            // Becomes null when the new list has no equal entry, which also unchecks every button.
            selectedValue = values.find { value -> value == it }
        }
    }
}
