/*
 * Interface for one string value that can be read, replaced or cleared.
 */
package com.garvatro.threedsobfuscation;

public interface ValueStore {
    void clear();

    String getValue();

    void setValue(String value);
}
