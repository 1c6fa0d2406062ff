/*
 * SdkErrorCode "ThreeDS2ProtocolError:3102". Its message is identical to 3101's, so callers
 * telling them apart must compare the code.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs2ProtocolError3102 extends SdkErrorCode {
    public static final ThreeDs2ProtocolError3102 instance = new ThreeDs2ProtocolError3102();
    public ThreeDs2ProtocolError3102() {
        super("ThreeDS2ProtocolError:3102", "A response from the card issuer could not be validated (e.g., response body was null or empty).");
    }
}
