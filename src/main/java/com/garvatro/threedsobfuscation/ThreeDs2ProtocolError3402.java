/*
 * SdkErrorCode "ThreeDS2ProtocolError:3402", for a timeout of the whole 3D Secure transaction,
 * held as a static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3402 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3402 instance = new ThreeDs2ProtocolError3402();
    public ThreeDs2ProtocolError3402() {
        super("ThreeDS2ProtocolError:3402", "The entire 3D Secure transaction timed out.");
    }
}
