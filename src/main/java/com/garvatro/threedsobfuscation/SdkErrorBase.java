/*
 * Abstract root with no members, extended here by ReasonCode.
 */
package com.garvatro.threedsobfuscation;

public abstract class SdkErrorBase {
}
