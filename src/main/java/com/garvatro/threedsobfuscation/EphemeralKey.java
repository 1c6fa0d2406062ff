/*
 * Marker interface with no methods; it only adds a type.
 */
package com.garvatro.threedsobfuscation;

public interface EphemeralKey {
}
