/*
 * Builds a fresh code-102 ChallengeErrorType that names the unsupported version. A null version
 * reads as "unknown", so null gives "Message Version unknown is not supported".
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType;

public abstract class MessageVersionError {
    public static ChallengeErrorType createVersionError(String messageVersion) {
        if (messageVersion == null) {
            messageVersion = "unknown";
        }
        return new ChallengeErrorType("102", "Message Version " + messageVersion + " is not supported", "messageVersion", ChallengeErrorMessageType.CHALLENGE_RESPONSE);
    }
}
