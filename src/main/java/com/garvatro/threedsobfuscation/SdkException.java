/*
 * Checked exception carrying only a message; its cause is set to null.
 */
package com.garvatro.threedsobfuscation;

public final class SdkException extends Exception {
    public SdkException(String message) {
        super(message, null);
    }
}
