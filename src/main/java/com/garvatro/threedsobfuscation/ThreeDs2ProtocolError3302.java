/*
 * SdkErrorCode "ThreeDS2ProtocolError:3302", carrying the generic 3D Secure process message, as
 * 3515 also does.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3302 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3302 instance = new ThreeDs2ProtocolError3302();
    public ThreeDs2ProtocolError3302() {
        super("ThreeDS2ProtocolError:3302", "The SDK identified an error in the 3D Secure process.");
    }
}
