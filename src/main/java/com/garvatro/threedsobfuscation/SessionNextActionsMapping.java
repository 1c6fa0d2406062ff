/*
 * Builds the same kind of ordinal-to-branch table for SessionNextActionsDTO, with six entries
 * numbered 1 to 6. No UNEXPECTED constant is listed, unlike the SessionNextAction table.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.sessions.data.model.SessionNextActionsDTO;

public abstract class SessionNextActionsMapping {
    // Maps SessionNextActionsDTO ordinals to switch branch indices.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Any DTO constant that is not listed, or that is missing at runtime and hits
        // NoSuchFieldError, stays 0.
        int[] mapping = new int[SessionNextActionsDTO.values().length];
        try {
            mapping[SessionNextActionsDTO.COLLECT_CHANNEL_DATA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbering differs from the domain table: ISSUER_FINGERPRINT is 2 here, and
            // AUTHENTICATE is 5 rather than 3.
            mapping[SessionNextActionsDTO.ISSUER_FINGERPRINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextActionsDTO.CHALLENGE_CARDHOLDER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextActionsDTO.REDIRECT_CARDHOLDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextActionsDTO.AUTHENTICATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextActionsDTO.COMPLETE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
