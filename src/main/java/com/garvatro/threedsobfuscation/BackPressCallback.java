/*
 * Sends the system back gesture of a Checkout3DSActivity to that activity's view model. The
 * callback is enabled from construction by super(true), so it handles back presses at once.
 */
package com.garvatro.threedsobfuscation;

import androidx.activity.OnBackPressedCallback;

import com.garvatro.threeds.ui.Checkout3DSActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final Checkout3DSActivity activity;

    public BackPressCallback(Checkout3DSActivity checkout3DSActivity) {
        super(true);
        this.activity = checkout3DSActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.checkout3DSViewModel.handleBackPressed();
    }
}
