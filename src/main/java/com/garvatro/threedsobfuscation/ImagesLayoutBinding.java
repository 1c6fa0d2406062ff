package com.garvatro.threedsobfuscation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatro.threeds.R;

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

    /**
     * Inflates cko_challenge_branding_view; the issuer image is the logo, the payment system image
     * the brand.
     */
    public static ImagesLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cko_challenge_branding_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AppCompatImageView issuerImage = ViewBindings.findChildViewById(root, R.id.issuer_image);
        AppCompatImageView paymentSystemImage = ViewBindings.findChildViewById(root, R.id.payment_system_image);
        if (issuerImage == null || paymentSystemImage == null) {
            throw new NullPointerException("Missing required view in cko_challenge_branding_view");
        }
        return new ImagesLayoutBinding((ConstraintLayout) root, issuerImage, paymentSystemImage);
    }
}
