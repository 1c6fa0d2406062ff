/*
 * Static table turning an AcsMessageType ordinal into a switch case number: CHALLENGE_REQUEST
 * gives 1, CHALLENGE_RESPONSE 2 and ERROR 3. Any constant not listed stays 0.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.data.acs.AcsMessageType;

public abstract class AcsMessageTypeMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[AcsMessageType.values().length];
        iArr[AcsMessageType.CHALLENGE_REQUEST.ordinal()] = 1;
        iArr[AcsMessageType.CHALLENGE_RESPONSE.ordinal()] = 2;
        iArr[AcsMessageType.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$0 = iArr;
    }
}
