/*
 * Gives typed access to the native challenge screen's views; each field is assigned once in the
 * constructor and never changes.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.BrandingView;
import com.garvatro.threeds.ui.widgets.Footer;

/**
 * Binding for cko_challenge_native: the scroll view root, the branding view, the native challenge
 * zone and the footer.
 */
public final class NativeChallengeBinding implements ViewBinding {
    public final BrandingView brandingView;
    public final Footer footer;
    /**
     * The zone is a nested binding, not a view; its own getRoot gives the zone's layout.
     */
    public final NativeChallengeZoneBinding nativeChallenge;
    public final NestedScrollView rootLayout;

    public NativeChallengeBinding(NestedScrollView rootLayout, BrandingView brandingView, NativeChallengeZoneBinding nativeChallenge, Footer footer) {
        this.rootLayout = rootLayout;
        this.brandingView = brandingView;
        this.nativeChallenge = nativeChallenge;
        this.footer = footer;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
