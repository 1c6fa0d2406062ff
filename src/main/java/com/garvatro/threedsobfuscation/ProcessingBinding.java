/*
 * Holds a ProcessingView root with a card layout and a scheme logo image inside it. getRoot
 * returns the ProcessingView, so that is the view to attach. schemeLogo and card have distinct
 * types, so a call with those arguments misordered fails to compile.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.ProcessingView;

public final class ProcessingBinding implements ViewBinding {
    public final LinearLayout card;
    public final ImageView schemeLogo;
    public final ProcessingView processingView;

    /**
     * The constructor order is processingView, schemeLogo, card, which differs from the field
     * declaration order.
     */
    public ProcessingBinding(ProcessingView processingView, ImageView schemeLogo, LinearLayout card) {
        this.processingView = processingView;
        this.schemeLogo = schemeLogo;
        this.card = card;
    }

    @Override
    public final View getRoot() {
        return this.processingView;
    }
}
