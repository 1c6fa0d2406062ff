/*
 * Shared error code 3517 for a general fault the SDK finds in the 3D Secure process.
 */
package com.garvatro.threedsobfuscation;

public final class SdkProcessError extends SdkErrorCode {
    public static final SdkProcessError instance = new SdkProcessError();

    public SdkProcessError() {
        super("ThreeDS2ProtocolError:3517", "The SDK identified an error in the 3D Secure process.");
    }
}
