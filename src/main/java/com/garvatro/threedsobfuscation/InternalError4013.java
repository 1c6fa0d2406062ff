/*
 * InternalSdkErrorCode carrying "InternalError:4013", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4013 extends InternalSdkErrorCode {
    public static final InternalError4013 instance = new InternalError4013();
    public InternalError4013() {
        super("InternalError:4013");
    }
}
