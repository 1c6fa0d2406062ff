/*
 * SdkErrorCode "ThreeDS2ProtocolError:3204", carrying the shared issuer-response validation
 * message. It is distinguishable from its neighbours only by the code string.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3204 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3204 instance = new ThreeDs2ProtocolError3204();
    public ThreeDs2ProtocolError3204() {
        super("ThreeDS2ProtocolError:3204", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
