/*
 * SdkErrorCode "ThreeDS2ProtocolError:3101". It shares its response-validation message with 3010
 * and others, so only the code string distinguishes it.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3101 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3101 instance = new ThreeDs2ProtocolError3101();
    public ThreeDs2ProtocolError3101() {
        super("ThreeDS2ProtocolError:3101", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
