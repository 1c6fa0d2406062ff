/*
 * Shared error code 3516 for an issuer response that failed validation; other codes share this
 * message, so compare by code.
 */
package com.garvatro.threedsobfuscation;

public final class EmptyResponseError extends SdkErrorCode {
    public static final EmptyResponseError instance = new EmptyResponseError();

    public EmptyResponseError() {
        super("ThreeDS2ProtocolError:3516", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
