/*
 * InternalSdkErrorCode carrying "InternalError:4007", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4007 extends InternalSdkErrorCode {
    public static final InternalError4007 instance = new InternalError4007();
    public InternalError4007() {
        super("InternalError:4007");
    }
}
