/*
 * Shows a vertical list of checkboxes, one for each SelectionData in values, and tracks the
 * checked items in selectedValues. Setting values adds or removes child checkboxes to match the
 * list, rebinds each box's tag and text, and drops selections that are no longer in the list.
 * Setting selectedValues checks exactly the boxes whose tag is in the new list. While that
 * happens, suppressInteraction is raised, so onUserInteraction fires only for changes that do not
 * come from code. Either property may be set first: selections set before any boxes exist are
 * applied again when bindValues runs. The selection list is saved with the view state and put back
 * through the same setter.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.TextViewCompat
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.LayoutInflaterSupplier
import com.garvatro.threedsobfuscation.SavedSelectionState
import com.garvatro.threedsobfuscation.SelectionData
import java.util.Locale
import kotlin.math.abs

internal class MultiSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = R.style.Cko_Widget_ThreeDS_EntrySelectView,
) : LinearLayout(context, attrs) {

    /**
     * The inflater is created on first use, which is the first addCheckBox call.
     */
    private val layoutInflater by lazy(LayoutInflaterSupplier(context))

    @StyleRes
    private val labelTextAppearance: Int

    /**
     * Stays null when the style gives no buttonTint, and then each checkbox keeps the tint from
     * its own layout.
     */
    private var buttonTint: ColorStateList? = null

    internal var values: List<SelectionData> = emptyList()
        set(value) {
            field = value
            bindValues()
        }

    /**
     * The setter changes the boxes before it replaces the field. Listener callbacks during
     * applySelection edit the old list, which is then thrown away, so the field ends as a copy of
     * the list that was passed in.
     */
    internal var selectedValues: MutableList<SelectionData> = mutableListOf()
        set(value) {
            applySelection(value)
            field = value.toMutableList()
        }

    /**
     * Called after a check change that happens while suppressInteraction is false.
     */
    internal var onUserInteraction: (() -> Unit)? = null

    init {
        orientation = VERTICAL

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.Cko_Widget_ThreeDS_EntrySelectView,
            defStyleAttr,
            defStyleRes
        )
        labelTextAppearance = a.getResourceId(
            R.styleable.Cko_Widget_ThreeDS_EntrySelectView_cko_labelTextAppearance,
            R.style.Cko_TextAppearance_ThreeDS_Challenge_EntrySelectLabel
        )
        if (a.hasValue(R.styleable.Cko_Widget_ThreeDS_EntrySelectView_buttonTint)) {
            buttonTint = a.getColorStateList(
                R.styleable.Cko_Widget_ThreeDS_EntrySelectView_buttonTint
            )
        }
        a.recycle()
    }

    /**
     * The live selection list goes into the saved state. As with other Android views, the
     * framework saves and restores state only for a view that has an ID.
     */
    override fun onSaveInstanceState(): Parcelable {
        return SavedSelectionState(super.onSaveInstanceState()).apply {
            selections = selectedValues
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedSelectionState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        // Goes through the setter, so the restored choices are checked on boxes that already
        // exist, or applied later by bindValues.
        selectedValues = state.selections.toMutableList()
    }

    private fun applySelection(selected: List<SelectionData>) {
        // Checks set here must not be reported as user interaction
        try {
            suppressInteraction = true
            children.forEachIndexed { index, view ->
                val tag = view.tag

                check(view is CheckBox) {
                    "Child view at index $index is not a CheckBox"
                }

                check(tag is SelectionData) {
                    "CheckBox at $index did not contain SelectionData"
                }

                // Membership uses SelectionData equality. Setting isChecked to the value it
                // already has does not call the change listener.
                view.isChecked = selected.contains(tag)
            }
        } finally {
            suppressInteraction = false
        }
    }

    private fun bindValues() {
        // For example, 5 children with 3 values gives -2, and removeViews(3, 2) drops the children
        // at indices 3 and 4. 2 children with 4 values gives +2, and two new boxes are added.
        val amountToModify = values.size - childCount
        when {
            amountToModify < 0 -> {
                removeViews(values.size, abs(amountToModify))
            }

            amountToModify > 0 -> {
                repeat(abs(amountToModify)) { addCheckBox() }
            }
        }

        // Existing checkboxes are reused, so each one gets the tag, text and description of the
        // value now at its index.
        children.forEachIndexed { index, view ->
            check(view is CheckBox) {
                "Child view at index $index was not a CheckBox"
            }

            val model = values[index]
            view.apply {
                tag = model
                text = model.value
                contentDescription = model.value.uppercase(Locale.ROOT)
            }
        }

        // Drops selections whose value is gone and applies the rest again through the setter, so
        // the checked states match the boxes' new tags.
        if (selectedValues.isNotEmpty()) {
            selectedValues = values.filter { it in selectedValues }.toMutableList()
        }
    }

    private fun addCheckBox() {
        val checkBox = layoutInflater.inflate(
            R.layout.cko_multi_select_checkbox_item,
            this,
            false
        ) as CheckBox

        if (labelTextAppearance != 0) {
            TextViewCompat.setTextAppearance(checkBox, labelTextAppearance)
        }

        buttonTint?.let { CompoundButtonCompat.setButtonTintList(checkBox, it) }

        // This listener keeps selectedValues in line with the boxes whatever changed their state.
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged)
        addView(checkBox)
    }

    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val tag = buttonView.tag
        check(tag is SelectionData) {
            "CompoundButton did not contain SelectionData"
        }

        if (isChecked) {
            // The check prevents a duplicate entry when a box reports checked for a value that is
            // already selected.
            if (!selectedValues.contains(tag)) {
                selectedValues.add(tag)
            }
        } else {
            selectedValues.remove(tag)
        }

        if (!suppressInteraction) {
            onUserInteraction?.invoke()
        }
    }

    private var suppressInteraction: Boolean = false
}
