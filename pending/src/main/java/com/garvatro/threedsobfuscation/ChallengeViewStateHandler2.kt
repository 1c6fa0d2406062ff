package com.garvatro.threedsobfuscation

@ObfuscateMe
internal class ChallengeViewStateHandler(private val fragment: ChallengeFragment) : (ChallengeViewState) -> Unit {
    override fun invoke(p1: ChallengeViewState) {
        // The observing flag follows isResolved for every state, including empty results.
        fragment.observingLiveData = p1.isResolved()
        when (p1) {
            is EmptyResult -> {
                // Nothing to update for an empty result
            }
            is LoadingStateChanged -> fragment.setLoadingState(p1.loading)
            is ChallengeStateChanged -> fragment.handleChallengeState(p1.challengeState)
            is ChallengeOptionSubmitted -> fragment.submitChallengeOption(p1.challengeOption)
        }
    }
}
