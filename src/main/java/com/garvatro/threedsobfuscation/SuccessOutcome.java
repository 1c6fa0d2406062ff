package com.garvatro.threedsobfuscation;

/**
 * Stateless terminal outcome. FailureOutcome is its counterpart.
 */
public final class SuccessOutcome extends TerminalOutcome {
    public static final SuccessOutcome instance = new SuccessOutcome();
}
