/*
 * InternalSdkErrorCode carrying "InternalError:4041", exposed through a shared static instance for
 * reuse.
 */
package com.garvatro.threedsobfuscation;

public final class InternalError4041 extends InternalSdkErrorCode {
    public static final InternalError4041 instance = new InternalError4041();
    public InternalError4041() {
        super("InternalError:4041");
    }
}
