/*
 * Returns (i + i2) * i3, and int overflow wraps; for example, 2, 3 and 31 give 155.
 */
package com.garvatro.threedsobfuscation;

public abstract class HashUtil {
    public static int combineHash(int i, int i2, int i3) {
        return (Integer.hashCode(i) + i2) * i3;
    }
}
