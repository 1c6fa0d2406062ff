/*
 * Shared 3DS1 error code 5001 for an issuer response that failed validation, reached through the
 * static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1InvalidResponseError extends BaseSessionErrorCode {
    public static final ThreeDs1InvalidResponseError instance = new ThreeDs1InvalidResponseError();

    public ThreeDs1InvalidResponseError() {
        super("ThreeDS1ProtocolError:5001", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
