/*
 * SdkErrorCode "ThreeDS2ProtocolError:3010". Its issuer-response validation text also appears in
 * several other codes, so only the code string tells them apart.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3010 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3010 instance = new ThreeDs2ProtocolError3010();
    public ThreeDs2ProtocolError3010() {
        super("ThreeDS2ProtocolError:3010", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
