/*
 * Interface with no methods; implementing it adds no required behaviour.
 */
package com.garvatro.threedsobfuscation;

public interface ResultCallback {
}
