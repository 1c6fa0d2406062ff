package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.ProcessingView;

/**
 * Binding whose root is the processing view itself.
 */
public final class ProcessingBinding implements ViewBinding {
    public final LinearLayout container;
    public final ImageView imageView;
    public final ProcessingView processingView;

    /**
     * The constructor order is processingView, imageView, container, which differs from the field
     * declaration order.
     */
    public ProcessingBinding(ProcessingView processingView, ImageView imageView, LinearLayout linearLayout) {
        this.processingView = processingView;
        this.imageView = imageView;
        this.container = linearLayout;
    }

    @Override
    public final View getRoot() {
        return this.processingView;
    }
}
