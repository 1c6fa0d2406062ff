/*
 * combineHash adds i to the string's hash, then multiplies by i2. For example, "a", 1, 31 gives
 * (97+1)*31 = 3038.
 */
package com.garvatro.threedsobfuscation;

public abstract class HashUtils {
    public static int combineHash(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }
}
