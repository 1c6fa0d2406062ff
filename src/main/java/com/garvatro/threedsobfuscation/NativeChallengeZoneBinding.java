/*
 * Holds the views of the native challenge zone as final fields set once by the constructor, so
 * code that binds a challenge reaches the entry box, select views, info texts, whitelist switch
 * and buttons without id lookups. Its root is the zone's linear layout, and the buttons arrive as
 * their own ButtonsBinding.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.MultiSelectView;
import com.garvatro.threeds.ui.widgets.SingleSelectView;
import com.garvatro.threeds.ui.widgets.WhitelistSwitch;

/**
 * Binding for the native challenge zone (zone 3) of cko_challenge_native, rooted at its linear layout.
 */
public final class NativeChallengeZoneBinding implements ViewBinding {
    /**
     * A nested binding for the action buttons, reached through its own fields.
     */
    public final ButtonsBinding buttons;
    public final FrameLayout container;
    public final AppCompatEditText entryBox;
    public final AppCompatImageButton entryToggle;
    public final TextView entryLabel;
    public final AppCompatTextView infoHeader;
    public final AppCompatTextView infoText;
    /**
     * Both select widgets are held at once; this binding does not decide which one is shown.
     */
    public final MultiSelectView multiSelect;
    public final LinearLayout rootLayout;
    public final SingleSelectView singleSelect;
    public final ImageView textIndicator;
    public final WhitelistSwitch whitelistSwitch;

    /**
     * The arguments follow the order in which NativeChallengeFragment looks the views up.
     */
    public NativeChallengeZoneBinding(LinearLayout rootLayout, AppCompatEditText entryBox, AppCompatImageButton entryToggle, TextView entryLabel, AppCompatTextView infoHeader, AppCompatTextView infoText, MultiSelectView multiSelect, SingleSelectView singleSelect, ImageView textIndicator, ButtonsBinding buttons, FrameLayout container, WhitelistSwitch whitelistSwitch) {
        this.rootLayout = rootLayout;
        this.entryBox = entryBox;
        this.entryToggle = entryToggle;
        this.entryLabel = entryLabel;
        // infoHeader and infoText share a type, so passing them swapped would still compile.
        this.infoHeader = infoHeader;
        this.infoText = infoText;
        this.multiSelect = multiSelect;
        this.singleSelect = singleSelect;
        this.textIndicator = textIndicator;
        this.buttons = buttons;
        this.container = container;
        this.whitelistSwitch = whitelistSwitch;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
