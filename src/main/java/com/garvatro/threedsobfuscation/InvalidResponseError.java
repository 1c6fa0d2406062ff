/*
 * Shared error code 3520 for an issuer response that failed validation; the message matches 3516
 * and 3519, so tell them apart by code.
 */
package com.garvatro.threedsobfuscation;

public final class InvalidResponseError extends SdkErrorCode {
    public static final InvalidResponseError instance = new InvalidResponseError();

    public InvalidResponseError() {
        super("ThreeDS2ProtocolError:3520", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
