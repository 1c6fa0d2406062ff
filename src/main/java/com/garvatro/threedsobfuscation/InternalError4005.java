/*
 * InternalSdkErrorCode carrying "InternalError:4005", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4005 extends InternalSdkErrorCode {
    public static final InternalError4005 instance = new InternalError4005();
    public InternalError4005() {
        super("InternalError:4005");
    }
}
