/*
 * InternalSdkErrorCode carrying "InternalError:4009", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4009 extends InternalSdkErrorCode {
    public static final InternalError4009 instance = new InternalError4009();
    public InternalError4009() {
        super("InternalError:4009");
    }
}
