/*
 * BaseSessionErrorCode "ThreeDS1ProtocolError:5005" with the generic 3D Secure process message,
 * shared as a static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1ProtocolError5005 extends BaseSessionErrorCode {
    public static final ThreeDs1ProtocolError5005 instance = new ThreeDs1ProtocolError5005();
    public ThreeDs1ProtocolError5005() {
        super("ThreeDS1ProtocolError:5005", "The SDK identified an error in the 3D Secure process.");
    }
}
