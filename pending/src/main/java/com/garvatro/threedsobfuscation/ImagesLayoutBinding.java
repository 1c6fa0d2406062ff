package com.garvatro.threedsobfuscation;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a layout with two image views, rooted at the constraint layout.
 */
public final class ImagesLayoutBinding implements ViewBinding {
    public final AppCompatImageView brandImage;
    public final AppCompatImageView logoImage;
    public final ConstraintLayout rootLayout;

    /**
     * The arguments run root, logo, brand. Swapping the two image views swaps which field holds
     * which.
     */
    public ImagesLayoutBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2) {
        this.rootLayout = constraintLayout;
        this.logoImage = appCompatImageView;
        this.brandImage = appCompatImageView2;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
