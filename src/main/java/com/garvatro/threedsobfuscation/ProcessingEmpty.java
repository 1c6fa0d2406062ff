/*
 * Stateless ProcessingState exposed through a shared static instance field.
 */
package com.garvatro.threedsobfuscation;

public final class ProcessingEmpty extends ProcessingState {
    public static final ProcessingEmpty instance = new ProcessingEmpty();
}
