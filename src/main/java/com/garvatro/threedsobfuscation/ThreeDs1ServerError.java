/*
 * Shared 3DS1 error code 5002 for a server-side error that the issuer reports.
 */
package com.garvatro.threedsobfuscation;

public final class ThreeDs1ServerError extends BaseSessionErrorCode {
    public static final ThreeDs1ServerError instance = new ThreeDs1ServerError();

    public ThreeDs1ServerError() {
        super("ThreeDS1ProtocolError:5002", "The card issuer reported a server-side error during the 3DS1 authentication.");
    }
}
