/*
 * InternalSdkErrorCode carrying "InternalError:4000", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4000 extends InternalSdkErrorCode {
    public static final InternalError4000 instance = new InternalError4000();
    public InternalError4000() {
        super("InternalError:4000");
    }
}
