/*
 * ReasonCode whose code is "RE04", shared through a static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ReasonCodeRe04 extends ReasonCode {
    public static final ReasonCodeRe04 instance = new ReasonCodeRe04();
    public ReasonCodeRe04() {
        super("RE04");
    }
}
