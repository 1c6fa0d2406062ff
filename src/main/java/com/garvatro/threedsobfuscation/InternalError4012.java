/*
 * InternalSdkErrorCode carrying "InternalError:4012", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4012 extends InternalSdkErrorCode {
    public static final InternalError4012 instance = new InternalError4012();
    public InternalError4012() {
        super("InternalError:4012");
    }
}
