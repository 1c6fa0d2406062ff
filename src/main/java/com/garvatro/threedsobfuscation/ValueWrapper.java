/*
 * Wrapper subtype that holds one object, possibly null, and returns it unchanged.
 */
package com.garvatro.threedsobfuscation;

public final class ValueWrapper extends Wrapper {
    public final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
