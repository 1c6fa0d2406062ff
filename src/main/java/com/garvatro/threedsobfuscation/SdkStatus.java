/*
 * Final class with no fields or methods; it holds no state and cannot be extended.
 */
package com.garvatro.threedsobfuscation;

public final class SdkStatus {
}
