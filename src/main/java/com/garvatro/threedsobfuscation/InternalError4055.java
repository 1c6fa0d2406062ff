/*
 * InternalSdkErrorCode carrying "InternalError:4055", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4055 extends InternalSdkErrorCode {
    public static final InternalError4055 instance = new InternalError4055();
    public InternalError4055() {
        super("InternalError:4055");
    }
}
