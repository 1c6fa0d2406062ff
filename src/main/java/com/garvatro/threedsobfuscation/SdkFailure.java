/*
 * Abstract class with no members or state; only subclasses can be instantiated.
 */
package com.garvatro.threedsobfuscation;

public abstract class SdkFailure {
}
