/*
 * InternalSdkErrorCode carrying "InternalError:4042", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4042 extends InternalSdkErrorCode {
    public static final InternalError4042 instance = new InternalError4042();
    public InternalError4042() {
        super("InternalError:4042");
    }
}
