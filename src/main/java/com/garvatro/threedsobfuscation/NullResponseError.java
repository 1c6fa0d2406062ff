/*
 * Shared error code 3519; codes 3516 and 3520 use the same message text, so match on the code.
 */
package com.garvatro.threedsobfuscation;

public final class NullResponseError extends SdkErrorCode {
    public static final NullResponseError instance = new NullResponseError();

    public NullResponseError() {
        super("ThreeDS2ProtocolError:3519", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
