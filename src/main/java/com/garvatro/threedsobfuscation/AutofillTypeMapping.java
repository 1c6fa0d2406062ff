/*
 * Static lookup from a ChallengeDataEntryAutofillType ordinal to a switch case number: PASSWORD
 * gives 1, SMS_OTP gives 2 and any other constant gives 0.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.data.acs.ChallengeDataEntryAutofillType;

public abstract class AutofillTypeMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[ChallengeDataEntryAutofillType.values().length];
        iArr[ChallengeDataEntryAutofillType.PASSWORD.ordinal()] = 1;
        iArr[ChallengeDataEntryAutofillType.SMS_OTP.ordinal()] = 2;
        $EnumSwitchMapping$0 = iArr;
    }
}
