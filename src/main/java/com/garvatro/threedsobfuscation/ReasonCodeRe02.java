/*
 * ReasonCode whose code is "RE02", shared through a static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ReasonCodeRe02 extends ReasonCode {
    public static final ReasonCodeRe02 instance = new ReasonCodeRe02();
    public ReasonCodeRe02() {
        super("RE02");
    }
}
