package com.garvatro.threedsobfuscation;

/**
 * Cancels the challenge: mapped to a CancelChallengeRequest. ResendChallenge is its counterpart.
 */
public final class CancelChallenge extends TerminalOutcome {
    public static final CancelChallenge instance = new CancelChallenge();
}
