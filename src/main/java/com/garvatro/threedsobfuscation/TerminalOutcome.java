package com.garvatro.threedsobfuscation;

/**
 * Final outcomes. CancelChallenge and ResendChallenge extend it.
 */
public abstract class TerminalOutcome extends ChallengeOperation {
}
