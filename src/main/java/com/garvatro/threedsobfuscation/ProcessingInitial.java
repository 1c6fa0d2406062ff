/*
 * Stateless ProcessingState variant reachable through its shared static instance.
 */
package com.garvatro.threedsobfuscation;

public final class ProcessingInitial extends ProcessingState {
    public static final ProcessingInitial instance = new ProcessingInitial();
}
