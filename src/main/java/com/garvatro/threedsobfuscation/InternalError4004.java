/*
 * InternalSdkErrorCode carrying "InternalError:4004", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4004 extends InternalSdkErrorCode {
    public static final InternalError4004 instance = new InternalError4004();
    public InternalError4004() {
        super("InternalError:4004");
    }
}
