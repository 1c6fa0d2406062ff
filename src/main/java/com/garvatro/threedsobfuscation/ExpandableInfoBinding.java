/*
 * Holds a LinearLayout root and two ExpandableInfoView children, the expandable info and the why
 * info. getRoot returns the layout. Because both children share one type, passing them in swapped
 * order still compiles and silently swaps the two fields.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.ExpandableInfoView;

public final class ExpandableInfoBinding implements ViewBinding {
    public final ExpandableInfoView expandableInfo;
    public final LinearLayout rootLayout;
    public final ExpandableInfoView whyInfo;

    /**
     * The arguments run root, expandable info, why info.
     */
    public ExpandableInfoBinding(LinearLayout rootLayout, ExpandableInfoView expandableInfo, ExpandableInfoView whyInfo) {
        this.rootLayout = rootLayout;
        this.expandableInfo = expandableInfo;
        this.whyInfo = whyInfo;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
