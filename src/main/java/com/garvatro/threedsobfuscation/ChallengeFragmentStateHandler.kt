package com.garvatro.threedsobfuscation

@ObfuscateMe
internal class ChallengeFragmentStateHandler(private val fragment: ChallengeFragment) : (ChallengeViewState) -> Unit {
    override fun invoke(challengeViewState: ChallengeViewState) {
        // The background flag follows every state, including empty results.
        fragment.challengeViewWasSentToBackground = challengeViewState.wasSentToBackground()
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
