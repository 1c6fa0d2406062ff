package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a row with a checked text view and a label.
 */
public final class CheckableItemBinding implements ViewBinding {
    public final AppCompatCheckedTextView checkBox;
    public final AppCompatTextView label;
    public final LinearLayout rootLayout;

    /**
     * The arguments run root, checkbox, label. The two text views are different widget types.
     */
    public CheckableItemBinding(LinearLayout linearLayout, AppCompatCheckedTextView appCompatCheckedTextView, AppCompatTextView appCompatTextView) {
        this.rootLayout = linearLayout;
        this.checkBox = appCompatCheckedTextView;
        this.label = appCompatTextView;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
