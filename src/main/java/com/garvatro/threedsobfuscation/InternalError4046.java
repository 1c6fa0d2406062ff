/*
 * InternalSdkErrorCode carrying "InternalError:4046", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4046 extends InternalSdkErrorCode {
    public static final InternalError4046 instance = new InternalError4046();
    public InternalError4046() {
        super("InternalError:4046");
    }
}
