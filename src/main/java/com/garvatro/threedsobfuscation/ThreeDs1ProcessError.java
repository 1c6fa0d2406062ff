/*
 * Shared 3DS1 error code 5003; code 5004 uses the same message text.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1ProcessError extends BaseSessionErrorCode {
    public static final ThreeDs1ProcessError instance = new ThreeDs1ProcessError();

    public ThreeDs1ProcessError() {
        super("ThreeDS1ProtocolError:5003", "The SDK identified an error in the 3D Secure process.");
    }
}
