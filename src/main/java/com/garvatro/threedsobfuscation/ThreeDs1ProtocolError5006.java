/*
 * BaseSessionErrorCode "ThreeDS1ProtocolError:5006" with the same generic process message as 5005
 * and 5007, shared statically.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1ProtocolError5006 extends BaseSessionErrorCode {
    public static final ThreeDs1ProtocolError5006 instance = new ThreeDs1ProtocolError5006();
    public ThreeDs1ProtocolError5006() {
        super("ThreeDS1ProtocolError:5006", "The SDK identified an error in the 3D Secure process.");
    }
}
