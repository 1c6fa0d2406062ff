/*
 * Maps only BEGIN_OBJECT to case 1; every other Gson JsonToken ordinal reads 0.
 */
package com.garvatro.threedsobfuscation;

import com.google.gson.stream.JsonToken;

public abstract class JsonTokenMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[JsonToken.values().length];
        iArr[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        $EnumSwitchMapping$0 = iArr;
    }
}
