/*
 * InternalSdkErrorCode carrying "InternalError:4006", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4006 extends InternalSdkErrorCode {
    public static final InternalError4006 instance = new InternalError4006();
    public InternalError4006() {
        super("InternalError:4006");
    }
}
