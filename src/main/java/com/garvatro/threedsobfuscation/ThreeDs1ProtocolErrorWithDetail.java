package com.garvatro.threedsobfuscation;

public final class ThreeDs1ProtocolErrorWithDetail extends ThreeDs1ProtocolException {
    public ThreeDs1ProtocolErrorWithDetail(String detail) {
        // Always uses the 5007 code; the third argument is null.
        super(ThreeDs1ProtocolError5007.instance, detail, null);
    }
}
