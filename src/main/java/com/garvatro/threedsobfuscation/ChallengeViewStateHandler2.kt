package com.garvatro.threedsobfuscation

@ObfuscateMe
internal class ChallengeViewStateHandler2(private val fragment: ChallengeFragment2) : (Result2) -> Unit {
    override fun invoke(p1: Result2) {
        // The observing flag follows isResolved for every state, including empty results.
        fragment.observingLiveData = p1.isResolved()
        when (p1) {
            is EmptyResult -> {
                // Nothing to update for an empty result
            }
            // Loading goes through the processing state, so each challenge state carries only its
            // payload.
            else -> p1.result?.let { fragment.handleChallengeState(it) }
        }
    }
}
