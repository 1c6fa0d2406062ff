package com.garvatro.threedsobfuscation;

/**
 * Asks the ACS to resend the challenge: mapped to a ResendChallengeRequest. CancelChallenge is its
 * counterpart.
 */
public final class ResendChallenge extends TerminalOutcome {
    public static final ResendChallenge instance = new ResendChallenge();
}
