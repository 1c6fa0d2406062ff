/*
 * Two fixed challenge error values that share code 402, one for a CRes read timeout and one for
 * the whole transaction; the last constructor argument is null for both.
 */
package com.garvatro.threedsobfuscation;

public abstract class TimeoutErrors {
    public static final ChallengeErrorType cresReadTimeout;
    public static final ChallengeErrorType transactionTimeout;

    static {
        cresReadTimeout = new ChallengeErrorType("402", "CRes read timed-out", "Timeout expiry reached waiting for CRes", null);
        transactionTimeout = new ChallengeErrorType("402", "Transaction timed-out", "Timeout expiry reached for the transaction", null);
    }
}
