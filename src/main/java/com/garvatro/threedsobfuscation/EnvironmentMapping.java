/*
 * Maps Environment ordinals to switch case numbers: SANDBOX gives 1, PRODUCTION gives 2 and any
 * unlisted constant gives 0.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.Environment;

public abstract class EnvironmentMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[Environment.values().length];
        iArr[Environment.SANDBOX.ordinal()] = 1;
        iArr[Environment.PRODUCTION.ordinal()] = 2;
        $EnumSwitchMapping$0 = iArr;
    }
}
