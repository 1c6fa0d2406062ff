/*
 * Holds the views of the challenge activity layout so the activity reaches them without lookups:
 * the root, the challenge view container, the navigation bar, and the processing view with its
 * container.
 */
package com.garvatro.threedsobfuscation;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garvatro.threeds.ui.widgets.NavigationBar;
import com.garvatro.threeds.ui.widgets.ProcessingView;

/**
 * Binding of R.layout.cko_3ds_activity. The fragment container (cko_3ds_fragment) is only looked up,
 * fragments are placed in it by id.
 */
public final class ActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot as the view the activity shows.
     */
    public final ConstraintLayout root;
    public final ConstraintLayout challengeViewContainer;
    public final NavigationBar navigationBar;
    public final ProcessingView processingView;
    public final RelativeLayout processingViewContainer;

    /**
     * Takes views that were found elsewhere. It looks nothing up and checks no argument for null.
     */
    public ActivityBinding(ConstraintLayout root, ConstraintLayout challengeViewContainer, NavigationBar navigationBar,
            ProcessingView processingView, RelativeLayout processingViewContainer) {
        this.root = root;
        this.challengeViewContainer = challengeViewContainer;
        this.navigationBar = navigationBar;
        this.processingView = processingView;
        this.processingViewContainer = processingViewContainer;
    }

    /**
     * Returns the same root field, so the layout's top view is its ConstraintLayout.
     */
    @Override
    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
