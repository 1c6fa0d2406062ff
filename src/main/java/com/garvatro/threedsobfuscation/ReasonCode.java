/*
 * Abstract SdkErrorBase that stores one fixed code string, read back through getCode.
 */
package com.garvatro.threedsobfuscation;

public abstract class ReasonCode extends SdkErrorBase {
    public final String code;

    public ReasonCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
