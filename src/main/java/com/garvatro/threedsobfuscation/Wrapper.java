/*
 * Abstract base with no members; ValueWrapper extends it.
 */
package com.garvatro.threedsobfuscation;

public abstract class Wrapper {
}
