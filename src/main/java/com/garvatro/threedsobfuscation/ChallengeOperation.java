package com.garvatro.threedsobfuscation;

/**
 * Root of the outcome types. PendingOutcome and TerminalOutcome extend it.
 */
public abstract class ChallengeOperation {
}
