package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType;

public abstract class MessageVersionError {
    public static ChallengeErrorType createVersionError(String str) {
        // A null version is reported as "unknown" rather than the text "null".
        if (str == null) {
            str = "unknown";
        }
        return new ChallengeErrorType("102", "Message Version " + str + " is not supported", "messageVersion", ChallengeErrorMessageType.CHALLENGE_RESPONSE);
    }
}
