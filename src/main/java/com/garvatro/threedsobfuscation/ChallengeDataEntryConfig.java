/*
 * Value holder for how a challenge data entry field is set up: masking, toggle, an autofill flag
 * and an autofill type, all in final fields. Its equals, hashCode and toString cover all four
 * fields, so two configs built from the same values compare equal and hash alike.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.data.acs.ChallengeDataEntryAutofillType;
import com.garvatro.threeds.data.acs.ChallengeDataEntryToggle;
import com.garvatro.threeds.data.acs.ChallengeDataMasking;

public final class ChallengeDataEntryConfig {
    public final ChallengeDataMasking entryMasking;
    public final ChallengeDataEntryToggle entryToggle;
    public final boolean autofill;
    public final ChallengeDataEntryAutofillType autofillType;

    public ChallengeDataEntryConfig(ChallengeDataMasking entryMasking, ChallengeDataEntryToggle entryToggle, boolean autofill, ChallengeDataEntryAutofillType autofillType) {
        this.entryMasking = entryMasking;
        this.entryToggle = entryToggle;
        this.autofill = autofill;
        this.autofillType = autofillType;
    }

    @Override
    public final String toString() {
        return "ChallengeDataEntryConfig(entryMasking=" + entryMasking + ", entryToggle=" + entryToggle + ", autofill=" + autofill + ", autofillType=" + autofillType + ")";
    }

    @Override
    public final int hashCode() {
        ChallengeDataMasking challengeDataMasking = entryMasking;
        // A null field adds 0 to the hash. The running total is multiplied by 31 before each next
        // field is added, and overflow wraps silently. For example, field hashes 2 and 3, autofill
        // true (1231) and 4 give ((2*31+3)*31+1231)*31+4 = 100630.
        int hashCode = (challengeDataMasking == null ? 0 : challengeDataMasking.hashCode()) * 31;
        ChallengeDataEntryToggle challengeDataEntryToggle = entryToggle;
        int hashCode2 = (Boolean.hashCode(autofill) + ((hashCode + (challengeDataEntryToggle == null ? 0 : challengeDataEntryToggle.hashCode())) * 31)) * 31;
        ChallengeDataEntryAutofillType challengeDataEntryAutofillType = autofillType;
        return hashCode2 + (challengeDataEntryAutofillType != null ? challengeDataEntryAutofillType.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ChallengeDataEntryConfig)) {
            return false;
        }
        ChallengeDataEntryConfig challengeDataEntryConfig = (ChallengeDataEntryConfig) object;
        // Fields are compared with ==. Two configs are equal only when each pair of fields holds
        // the very same instance, or both are null.
        return this.entryMasking == challengeDataEntryConfig.entryMasking &&
                this.entryToggle == challengeDataEntryConfig.entryToggle &&
                this.autofill == challengeDataEntryConfig.autofill &&
                this.autofillType == challengeDataEntryConfig.autofillType;
    }
}
