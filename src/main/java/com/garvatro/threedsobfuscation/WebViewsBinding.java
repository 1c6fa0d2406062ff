/*
 * Holds two ThreeDSWebView instances, and getRoot returns the first one. Both share a type, so
 * swapped arguments still compile and swap their roles.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.ThreeDSWebView;

public final class WebViewsBinding implements ViewBinding {
    public final ThreeDSWebView challengeWebView;
    public final ThreeDSWebView secondWebView;

    public WebViewsBinding(ThreeDSWebView challengeWebView, ThreeDSWebView secondWebView) {
        this.challengeWebView = challengeWebView;
        this.secondWebView = secondWebView;
    }

    @Override
    public final View getRoot() {
        return this.challengeWebView;
    }
}
