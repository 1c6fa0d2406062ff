/*
 * ReasonCode whose code is "RE03", shared through a static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ReasonCodeRe03 extends ReasonCode {
    public static final ReasonCodeRe03 instance = new ReasonCodeRe03();
    public ReasonCodeRe03() {
        super("RE03");
    }
}
