package com.garvatro.threedsobfuscation

import com.garvatro.threeds.ui.Checkout3DSActivity

/**
 * Reference to the cancel challenge action of the activity
 * @param activity Activity whose view model cancels the challenge
 */
internal class CancelChallengeReference(
    private val activity: Checkout3DSActivity
) : () -> Unit {
    /**
     * Cancels the challenge on the activity's view model
     */
    override operator fun invoke() {
        // The view model is looked up on each call rather than captured when this reference is
        // created.
        activity.checkout3DSViewModel.cancelChallenge()
    }
}
