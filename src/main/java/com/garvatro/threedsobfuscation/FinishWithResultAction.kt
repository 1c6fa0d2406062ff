package com.garvatro.threedsobfuscation

import com.garvatro.threeds.ui.Checkout3DSActivity

/** Hands the result of the [CompleteState] to the [Checkout3DSActivity]. */
internal class FinishWithResultAction(
    private val activity: Checkout3DSActivity,
    private val stateHolder: ProcessingState
) : () -> Unit {

    /**
     * The state must already be a CompleteState when this runs, or the cast throws.
     */
    override fun invoke() = Checkout3DSActivity.finishWithResult(activity, (stateHolder as Complete).result)
}
