package com.garvatro.threedsobfuscation;

/**
 * Stateless terminal outcome. SuccessOutcome is its counterpart.
 */
public final class FailureOutcome extends TerminalOutcome {
    public static final FailureOutcome instance = new FailureOutcome();
}
