/*
 * SdkErrorCode "ThreeDS2ProtocolError:3011", for exceeding the challenge limit of 255, held in a
 * static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3011 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3011 instance = new ThreeDs2ProtocolError3011();
    public ThreeDs2ProtocolError3011() {
        super("ThreeDS2ProtocolError:3011", "Challenge limit of 255 exceeded.");
    }
}
