/*
 * SdkErrorCode "ThreeDS2ProtocolError:3301", carrying the shared issuer-response validation
 * message, unlike 3302, which uses the generic process message.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3301 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3301 instance = new ThreeDs2ProtocolError3301();
    public ThreeDs2ProtocolError3301() {
        super("ThreeDS2ProtocolError:3301", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
