/*
 * Extension helpers that show text only when it is present, clear a widget's content by its type
 * and hide it, and dismiss the soft keyboard.
 */
package com.garvatro.threedsobfuscation

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.garvatro.threeds.ui.widgets.BrandingView
import com.garvatro.threeds.ui.widgets.ExpandableInfoView
import com.garvatro.threeds.ui.widgets.MultiSelectView
import com.garvatro.threeds.ui.widgets.SingleSelectView

fun TextView.setTextOrHide(text: String?) {
    // A null text leaves the view's current text and visibility unchanged, so the view is not
    // hidden.
    text?.let {
        this.text = it
        this.visibility = View.VISIBLE
    }
}

fun View.resetView() {
    // EditText and Switch are TextView subclasses, so their branches must stay above the TextView
    // branch or only their text would be cleared.
    when (this) {
        is MultiSelectView -> {
            values = emptyList()
            selectedValues = mutableListOf()
        }
        is SingleSelectView -> {
            values = emptyList()
            selectedValue = null
        }
        is ExpandableInfoView -> {
            setExpanded(false)
            setLabelText(null)
            setInfoText(null)
        }
        is BrandingView -> bind(null)
        is Switch -> isChecked = false
        is EditText -> setText(null)
        is TextView -> text = null
        is ImageView -> setImageDrawable(null)
    }
    // Every view is hidden here, including types that no branch matched.
    this.visibility = View.GONE
}

fun FragmentActivity.hideKeyboard() {
    currentFocus?.let { view ->
        ContextCompat.getSystemService(this, InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
