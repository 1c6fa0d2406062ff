/*
 * InternalSdkErrorCode carrying "InternalError:4003", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4003 extends InternalSdkErrorCode {
    public static final InternalError4003 instance = new InternalError4003();
    public InternalError4003() {
        super("InternalError:4003");
    }
}
