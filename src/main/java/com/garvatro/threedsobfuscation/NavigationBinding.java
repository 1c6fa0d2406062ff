/*
 * Holds a NavigationBar as the root plus two TextViews, the header button and the header text.
 * getRoot returns the bar itself, so the root is a custom widget rather than a plain layout, and
 * its children are exposed as typed fields.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.NavigationBar;

public final class NavigationBinding implements ViewBinding {
    public final NavigationBar navigationBar;
    public final TextView headerText;
    public final TextView headerButton;

    /**
     * The header button comes before the header text; mixing them swaps the two views.
     */
    public NavigationBinding(NavigationBar navigationBar, TextView headerButton, TextView headerText) {
        this.navigationBar = navigationBar;
        this.headerButton = headerButton;
        this.headerText = headerText;
    }

    @Override
    public final View getRoot() {
        return this.navigationBar;
    }
}
