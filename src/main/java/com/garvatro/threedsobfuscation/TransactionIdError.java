/*
 * Holds one shared code-301 ChallengeErrorType for an invalid transaction ID. Unlike the code-101
 * error, it is tagged with ChallengeErrorMessageType.CHALLENGE_RESPONSE.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType;

public abstract class TransactionIdError {
    public static final ChallengeErrorType error = new ChallengeErrorType("301", "Transaction ID received is not valid for the receiving component.", "The Transaction ID received was invalid.", ChallengeErrorMessageType.CHALLENGE_RESPONSE);
}
