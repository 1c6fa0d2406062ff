package com.garvatro.threedsobfuscation;

/**
 * Final outcomes. SuccessOutcome and FailureOutcome extend it.
 */
public abstract class TerminalOutcome extends SdkOutcome {
}
