/*
 * SdkErrorCode "ThreeDS2ProtocolError:3012", for an error reported by the card issuer, shared
 * statically.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3012 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3012 instance = new ThreeDs2ProtocolError3012();
    public ThreeDs2ProtocolError3012() {
        super("ThreeDS2ProtocolError:3012", "An error was reported by the card issuer.");
    }
}
