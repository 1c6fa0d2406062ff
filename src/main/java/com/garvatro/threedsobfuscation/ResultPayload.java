package com.garvatro.threedsobfuscation;

/**
 * Payload base type. ChallengeViewState.getResult returns it or null.
 */
public abstract class ResultPayload {
}
