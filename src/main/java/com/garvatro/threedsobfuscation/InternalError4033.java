/*
 * InternalSdkErrorCode carrying "InternalError:4033", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4033 extends InternalSdkErrorCode {
    public static final InternalError4033 instance = new InternalError4033();
    public InternalError4033() {
        super("InternalError:4033");
    }
}
