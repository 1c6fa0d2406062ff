package com.garvatro.threedsobfuscation

@ObfuscateMe
internal class ChallengeFragmentStateHandler(private val fragment: ChallengeFragment) : (Result2) -> Unit {
    override fun invoke(challengeViewState: Result2) {
        // The background flag follows isResolved for every state, including empty results.
        fragment.challengeViewWasSentToBackground = challengeViewState.isResolved()
        when (challengeViewState) {
            is EmptyResult -> {
                // Nothing to update for an empty result
            }
            // Loading goes through the processing state, so each challenge state carries only its
            // payload.
            else -> challengeViewState.result?.let { fragment.handleChallengeState(it) }
        }
    }
}
