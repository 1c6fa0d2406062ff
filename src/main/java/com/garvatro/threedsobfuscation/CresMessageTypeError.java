/*
 * Keeps one shared code-101 ChallengeErrorType with a null last argument and returns it from
 * getError.
 */
package com.garvatro.threedsobfuscation;

public abstract class CresMessageTypeError {
    public static final ChallengeErrorType error = new ChallengeErrorType("101", "Message is not a CRes", "Invalid message type", null);

    public static ChallengeErrorType getError() {
        return error;
    }
}
