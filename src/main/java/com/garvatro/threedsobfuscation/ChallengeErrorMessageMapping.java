/*
 * Maps each ChallengeErrorMessageType ordinal to a switch case number from 1 to 9 in the listed
 * order, so a switch over the type becomes a jump on small ints. Any constant missing from this
 * list maps to 0.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType;

public abstract class ChallengeErrorMessageMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from values(), so every ordinal has a slot; for example,
        // AUTHENTICATION_RESPONSE reads back 9 wherever its ordinal falls.
        int[] iArr = new int[ChallengeErrorMessageType.values().length];
        iArr[ChallengeErrorMessageType.CHALLENGE_REQUEST.ordinal()] = 1;
        iArr[ChallengeErrorMessageType.CHALLENGE_RESPONSE.ordinal()] = 2;
        iArr[ChallengeErrorMessageType.ERROR.ordinal()] = 3;
        iArr[ChallengeErrorMessageType.RESULTS_REQUEST.ordinal()] = 4;
        iArr[ChallengeErrorMessageType.RESULTS_RESPONSE.ordinal()] = 5;
        iArr[ChallengeErrorMessageType.PREPARATION_REQUEST.ordinal()] = 6;
        iArr[ChallengeErrorMessageType.PREPARATION_RESPONSE.ordinal()] = 7;
        iArr[ChallengeErrorMessageType.AUTHENTICATION_REQUEST.ordinal()] = 8;
        iArr[ChallengeErrorMessageType.AUTHENTICATION_RESPONSE.ordinal()] = 9;
        $EnumSwitchMapping$0 = iArr;
    }
}
