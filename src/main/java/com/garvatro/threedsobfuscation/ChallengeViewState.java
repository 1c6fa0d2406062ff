package com.garvatro.threedsobfuscation;

/**
 * The state of the challenge view. EmptyResult is the empty state, with a null payload.
 */
public abstract class ChallengeViewState {
    public abstract ResultPayload getResult();

    public abstract boolean wasSentToBackground();
}
