/*
 * InternalSdkErrorCode carrying "InternalError:4032", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4032 extends InternalSdkErrorCode {
    public static final InternalError4032 instance = new InternalError4032();
    public InternalError4032() {
        super("InternalError:4032");
    }
}
