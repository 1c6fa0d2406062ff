/*
 * Binds the branding layout's issuer image and payment-system image. inflate inflates the layout,
 * attaches it to the parent when asked, finds both images by id and fails if either is missing.
 * The returned binding keeps the ConstraintLayout root for getRoot.
 */
package com.garvatro.threedsobfuscation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatro.threeds.R;

public final class ImagesLayoutBinding implements ViewBinding {
    public final AppCompatImageView paymentSystemImage;
    public final AppCompatImageView issuerImage;
    public final ConstraintLayout rootLayout;

    /**
     * The arguments run root, issuer image, payment system image. Swapping the two image views
     * swaps which field holds which.
     */
    public ImagesLayoutBinding(ConstraintLayout rootLayout, AppCompatImageView issuerImage, AppCompatImageView paymentSystemImage) {
        this.rootLayout = rootLayout;
        this.issuerImage = issuerImage;
        this.paymentSystemImage = paymentSystemImage;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates cko_challenge_branding_view.
     */
    public static ImagesLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false stops inflation from adding the view while still using parent for layout
        // params. A null parent works only when attachToParent is false, because addView is then
        // skipped.
        View root = inflater.inflate(R.layout.cko_challenge_branding_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AppCompatImageView issuerImage = ViewBindings.findChildViewById(root, R.id.issuer_image);
        AppCompatImageView paymentSystemImage = ViewBindings.findChildViewById(root, R.id.payment_system_image);
        // Both images are required; a missing id throws before any binding is created.
        if (issuerImage == null || paymentSystemImage == null) {
            throw new NullPointerException("Missing required view in cko_challenge_branding_view");
        }
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        return new ImagesLayoutBinding((ConstraintLayout) root, issuerImage, paymentSystemImage);
    }
}
