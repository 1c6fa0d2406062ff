/*
 * Abstract class declaring no fields or methods; instances exist only through subclasses.
 */
package com.garvatro.threedsobfuscation;

public abstract class ChallengeState {
}
