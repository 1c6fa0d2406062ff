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
internal abstract class ChallengeFragment2 : Fragment() {

    companion object {
        var instanceCount = 0
    }

    /**
     * Set by observeViewModel; onStop, setLoadingState and submitChallengeOption throw if it was
     * never set.
     */
    lateinit var checkout3DSViewModel: AuthenticationViewModel
    var observingLiveData = false

    override fun onStop() {
        // Only a real move to the background: configuration changes and fragment removal skip this
        // so the flag is not set for them.
        if (activity?.isChangingConfigurations == false && !isRemoving) {
            val viewModel = checkout3DSViewModel
            ThreeDSEventLogger.logEvent("onChallengeViewMovingToBackground")
            viewModel.challengeState.value?.let { state ->
                val challengeResponse = state.challengeResponse
                // Re-post the current challenge with the background flag set
                val backgroundState = when (challengeResponse) {
                    is NativeChallengeResponse -> NativeChallengeViewState(challengeResponse, true)
                    is HtmlChallengeResponse -> HtmlChallengeViewState(challengeResponse, true)
                    is OobChallengeResponse -> OobChallengeViewState(challengeResponse, true)
                    else -> EmptyChallengeViewState
                }
                // postValue delivers later on the main thread; observers then get the same
                // response with the background flag set.
                viewModel.challengeState.postValue(backgroundState)
            }
        }
        super.onStop()
    }

    fun observeViewModel() {
        // Scoped to the activity, so the view model outlives this fragment and is shared with
        // other fragments of that activity.
        checkout3DSViewModel = ViewModelProvider(requireActivity()).get(AuthenticationViewModel::class.java).also { viewModel ->
            viewModel.challengeState.observe(this, Observer(ChallengeViewStateHandler(this))
            )
        }
    }

    open fun setLoadingState(isLoading: Boolean) {
        checkout3DSViewModel.uiState.value = if (isLoading) Processing() else ProcessingInitial
    }

    fun submitChallengeOption(challengeOption: TerminalOutcome) {
        checkout3DSViewModel.submitChallengeOption(challengeOption)
    }

    abstract fun handleChallengeState(payload: ChallengeResponseType)
}
