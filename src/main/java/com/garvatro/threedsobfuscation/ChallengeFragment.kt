package com.garvatro.threedsobfuscation

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

/**
 * A [Fragment] that shows the state of 3DS Challenge Flow. This fragment is responsible for
 * providing base functionality for the Challenge fragments that extend it. The goal of this Fragment
 * is to facilitate observing for and then delivering the updated [ChallengeState] to its child classes.
 * Child classes will override [handleChallengeState] to trigger the approriate result for the ChallengeFragment
 */
internal abstract class ChallengeFragment : Fragment() {

    companion object {
        var instanceCount = 0
    }

    /**
     * Set by observeViewModel; onStop, setLoadingState and submitChallengeOption throw if it was
     * never set.
     */
    lateinit var viewModel: AuthenticationViewModel
    var challengeViewWasSentToBackground = false

    override fun onStop() {
        // Only a real move to the background: configuration changes and fragment removal skip this
        // so the flag is not set for them.
        if (activity?.isChangingConfigurations == false && !isRemoving) {
            ThreeDSEventLogger.logEvent("onChallengeViewMovingToBackground")
            viewModel.stateLiveData.value?.let { state ->
                val challengeResponse = state.result
                // Re-post the current challenge with the background flag set
                val backgroundState = when (challengeResponse) {
                    is ChallengeData -> DisplayNativeChallenge(challengeResponse, true)
                    is HtmlChallengeData -> DisplayHtmlChallenge(challengeResponse, true)
                    is ThreeDS1ChallengeData -> Display3DS1Challenge(challengeResponse, true)
                    else -> EmptyResult.instance
                }
                // postValue delivers later on the main thread; observers then get the same
                // response with the background flag set.
                viewModel.stateLiveData.postValue(backgroundState)
            }
        }
        super.onStop()
    }

    fun observeViewModel() {
        // Scoped to the activity, so the view model outlives this fragment and is shared with
        // other fragments of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(AuthenticationViewModel::class.java).also { viewModel ->
            viewModel.stateLiveData.observe(this, Observer(ChallengeFragmentStateHandler(this))
            )
        }
    }

    open fun setLoadingState(isLoading: Boolean) {
        viewModel.uiModel.value = if (isLoading) Processing() else ProcessingInitial.instance
    }

    fun submitChallengeOption(challengeOption: TerminalOutcome) {
        viewModel.performChallengeOperation(challengeOption)
    }

    abstract fun handleChallengeState(payload: ResultPayload)
}
