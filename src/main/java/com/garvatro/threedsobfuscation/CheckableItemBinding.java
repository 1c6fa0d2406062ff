/*
 * Wraps the expandable-info layout, a LinearLayout root holding a checked label and a text view.
 * inflate builds the view tree, attaches it if asked, looks up both children by id and returns the
 * binding, so callers use typed fields instead of repeated lookups.
 */
package com.garvatro.threedsobfuscation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatro.threeds.R;

public final class CheckableItemBinding implements ViewBinding {
    public final AppCompatCheckedTextView expandableInfoLabel;
    public final AppCompatTextView expandableInfoText;
    public final LinearLayout rootLayout;

    /**
     * The arguments run root, label, text. The two text views are different widget types.
     */
    public CheckableItemBinding(LinearLayout rootLayout, AppCompatCheckedTextView expandableInfoLabel, AppCompatTextView expandableInfoText) {
        this.rootLayout = rootLayout;
        this.expandableInfoLabel = expandableInfoLabel;
        this.expandableInfoText = expandableInfoText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates cko_challenge_expandable_info_view: the checked label row and its info text.
     */
    public static CheckableItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params without adding
        // the view; attaching is done explicitly below. This also means parent must not be null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.cko_challenge_expandable_info_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AppCompatCheckedTextView label = ViewBindings.findChildViewById(root, R.id.expandable_info_label);
        AppCompatTextView text = ViewBindings.findChildViewById(root, R.id.expandable_info_text);
        // Fails fast when either child id is absent, rather than returning a binding with a null
        // field.
        if (label == null || text == null) {
            throw new NullPointerException("Missing required view in cko_challenge_expandable_info_view");
        }
        // The cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new CheckableItemBinding((LinearLayout) root, label, text);
    }
}
