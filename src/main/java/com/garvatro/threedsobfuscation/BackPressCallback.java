package com.garvatro.threedsobfuscation;

import androidx.activity.OnBackPressedCallback;

import com.garvatro.threeds.ui.Checkout3DSActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final Checkout3DSActivity activity;

    public BackPressCallback(Checkout3DSActivity checkout3DSActivity) {
        // Passing true registers the callback as enabled from the start.
        super(true);
        this.activity = checkout3DSActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        Checkout3DSActivity checkout3DSActivity = this.activity;
        int i = Checkout3DSActivity.instanceCount;
        // While this callback is enabled, the default back behaviour does not run, and the view
        // model handles the press.
        checkout3DSActivity.checkout3DSViewModel.handleBackPressed();
    }
}
