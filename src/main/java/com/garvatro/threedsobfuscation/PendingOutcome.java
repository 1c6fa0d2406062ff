/*
 * Abstract ChallengeOperation subtype with no members of its own.
 */
package com.garvatro.threedsobfuscation;

public abstract class PendingOutcome extends ChallengeOperation {
}
