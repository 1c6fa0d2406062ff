/*
 * SdkErrorCode "ThreeDS2ProtocolError:3201", carrying the shared issuer-response validation
 * message. Only the code separates it from 3202 through 3204.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3201 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3201 instance = new ThreeDs2ProtocolError3201();
    public ThreeDs2ProtocolError3201() {
        super("ThreeDS2ProtocolError:3201", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
