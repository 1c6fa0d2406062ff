/*
 * InternalSdkErrorCode carrying "InternalError:4014", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4014 extends InternalSdkErrorCode {
    public static final InternalError4014 instance = new InternalError4014();
    public InternalError4014() {
        super("InternalError:4014");
    }
}
