/*
 * InternalSdkErrorCode carrying "InternalError:4011", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4011 extends InternalSdkErrorCode {
    public static final InternalError4011 instance = new InternalError4011();
    public InternalError4011() {
        super("InternalError:4011");
    }
}
