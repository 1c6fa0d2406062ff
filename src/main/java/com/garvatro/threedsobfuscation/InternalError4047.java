/*
 * InternalSdkErrorCode carrying "InternalError:4047", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4047 extends InternalSdkErrorCode {
    public static final InternalError4047 instance = new InternalError4047();
    public InternalError4047() {
        super("InternalError:4047");
    }
}
