/*
 * Single shared error code for faults found in issuer challenge data, reached through the static
 * instance.
 */
package com.garvatro.threedsobfuscation;

public final class ChallengeDataError extends SdkErrorCode {
    public static final ChallengeDataError instance = new ChallengeDataError();

    public ChallengeDataError() {
        super("ThreeDS2ProtocolError:3543", "The SDK identified an error in the challenge data provided by the card issuer.");
    }
}
