/*
 * BaseSessionErrorCode "ThreeDS1ProtocolError:5007"; ThreeDs1ProtocolErrorWithDetail reuses this
 * shared instance for every detail message.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1ProtocolError5007 extends BaseSessionErrorCode {
    public static final ThreeDs1ProtocolError5007 instance = new ThreeDs1ProtocolError5007();
    public ThreeDs1ProtocolError5007() {
        super("ThreeDS1ProtocolError:5007", "The SDK identified an error in the 3D Secure process.");
    }
}
