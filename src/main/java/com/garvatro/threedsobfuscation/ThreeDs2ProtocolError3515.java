/*
 * SdkErrorCode "ThreeDS2ProtocolError:3515", with the same generic process message as 3302, held
 * in a static field.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3515 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3515 instance = new ThreeDs2ProtocolError3515();
    public ThreeDs2ProtocolError3515() {
        super("ThreeDS2ProtocolError:3515", "The SDK identified an error in the 3D Secure process.");
    }
}
