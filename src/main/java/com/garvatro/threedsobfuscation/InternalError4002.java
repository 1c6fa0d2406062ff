/*
 * InternalSdkErrorCode carrying "InternalError:4002", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4002 extends InternalSdkErrorCode {
    public static final InternalError4002 instance = new InternalError4002();
    public InternalError4002() {
        super("InternalError:4002");
    }
}
