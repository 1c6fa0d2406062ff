/*
 * InternalSdkErrorCode carrying "InternalError:4010", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4010 extends InternalSdkErrorCode {
    public static final InternalError4010 instance = new InternalError4010();
    public InternalError4010() {
        super("InternalError:4010");
    }
}
