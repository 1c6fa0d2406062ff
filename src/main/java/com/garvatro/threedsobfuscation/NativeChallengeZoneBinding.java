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
    public final ButtonsBinding buttons;
    public final FrameLayout container;
    public final AppCompatEditText entryBox;
    public final AppCompatImageButton entryToggle;
    public final TextView entryLabel;
    public final AppCompatTextView infoHeader;
    public final AppCompatTextView infoText;
    public final MultiSelectView multiSelect;
    public final LinearLayout rootLayout;
    public final SingleSelectView singleSelect;
    public final ImageView textIndicator;
    public final WhitelistSwitch whitelistSwitch;

    /**
     * The arguments follow the order in which NativeChallengeFragment looks the views up.
     */
    public NativeChallengeZoneBinding(LinearLayout linearLayout, AppCompatEditText appCompatEditText, AppCompatImageButton appCompatImageButton, TextView textView, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, MultiSelectView multiSelectView, SingleSelectView singleSelectView, ImageView imageView, ButtonsBinding buttonsBinding, FrameLayout frameLayout, WhitelistSwitch whitelistSwitch) {
        this.rootLayout = linearLayout;
        this.entryBox = appCompatEditText;
        this.entryToggle = appCompatImageButton;
        this.entryLabel = textView;
        this.infoHeader = appCompatTextView;
        this.infoText = appCompatTextView2;
        this.multiSelect = multiSelectView;
        this.singleSelect = singleSelectView;
        this.textIndicator = imageView;
        this.buttons = buttonsBinding;
        this.container = frameLayout;
        this.whitelistSwitch = whitelistSwitch;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
