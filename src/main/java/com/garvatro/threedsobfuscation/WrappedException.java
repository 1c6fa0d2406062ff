/*
 * Unchecked exception whose cause is the given checked exception.
 */
package com.garvatro.threedsobfuscation;

public final class WrappedException extends RuntimeException {
    public WrappedException(Exception exc) {
        super(exc);
    }
}
