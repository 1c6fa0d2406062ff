/*
 * Holds the two buttons of a constraint layout as typed fields, so callers reach them without view
 * lookups. getRoot returns the layout, which is the view to add to a parent.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonsBinding implements ViewBinding {
    public final AppCompatButton firstButton;
    public final AppCompatButton secondButton;
    public final ConstraintLayout rootLayout;

    public ButtonsBinding(ConstraintLayout rootLayout, AppCompatButton firstButton, AppCompatButton secondButton) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
