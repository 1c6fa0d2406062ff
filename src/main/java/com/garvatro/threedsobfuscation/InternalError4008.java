/*
 * InternalSdkErrorCode carrying "InternalError:4008", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4008 extends InternalSdkErrorCode {
    public static final InternalError4008 instance = new InternalError4008();
    public InternalError4008() {
        super("InternalError:4008");
    }
}
