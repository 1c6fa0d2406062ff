package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.ExpandableInfoView;

/**
 * Binding for two expandable info views stacked in a linear layout root.
 */
public final class ExpandableInfoBinding implements ViewBinding {
    public final ExpandableInfoView firstInfo;
    public final LinearLayout rootLayout;
    public final ExpandableInfoView secondInfo;

    /**
     * The arguments run root, first, second, which matches the field roles.
     */
    public ExpandableInfoBinding(LinearLayout linearLayout, ExpandableInfoView expandableInfoView, ExpandableInfoView expandableInfoView2) {
        this.rootLayout = linearLayout;
        this.firstInfo = expandableInfoView;
        this.secondInfo = expandableInfoView2;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
