package com.garvatro.threedsobfuscation;

/**
 * Empty state: wasSentToBackground is false and getResult always returns null.
 */
public final class EmptyResult extends ChallengeViewState {
    public static final EmptyResult instance = new EmptyResult();

    @Override // com.garvatro.threedsobfuscation.ChallengeViewState
    public final ResultPayload getResult() {
        return null;
    }

    @Override // com.garvatro.threedsobfuscation.ChallengeViewState
    public final boolean wasSentToBackground() {
        return false;
    }
}
