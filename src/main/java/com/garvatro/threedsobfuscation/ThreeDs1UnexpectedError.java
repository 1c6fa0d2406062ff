/*
 * Shared 3DS1 error code 5004; its message matches 5003, so callers must tell them apart by code.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1UnexpectedError extends BaseSessionErrorCode {
    public static final ThreeDs1UnexpectedError instance = new ThreeDs1UnexpectedError();

    public ThreeDs1UnexpectedError() {
        super("ThreeDS1ProtocolError:5004", "The SDK identified an error in the 3D Secure process.");
    }
}
