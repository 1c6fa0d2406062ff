/*
 * Abstract base shared by Processing, ProcessingEmpty and ProcessingInitial; it declares nothing
 * itself.
 */
package com.garvatro.threedsobfuscation;

public abstract class ProcessingState {
}
