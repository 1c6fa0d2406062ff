package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.NavigationBar;

/**
 * Binding whose root is the navigation bar itself.
 */
public final class NavigationBinding implements ViewBinding {
    public final NavigationBar navigationBar;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The title text comes before the subtitle text; mixing them swaps the labels.
     */
    public NavigationBinding(NavigationBar navigationBar, TextView textView, TextView textView2) {
        this.navigationBar = navigationBar;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    @Override
    public final View getRoot() {
        return this.navigationBar;
    }
}
