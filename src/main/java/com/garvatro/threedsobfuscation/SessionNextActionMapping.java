/*
 * Builds, once at class load, a table from the ordinal of each of seven listed SessionNextAction
 * constants to a fixed branch number from 1 to 7.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.sessions.domain.model.SessionNextAction;

public abstract class SessionNextActionMapping {
    // Maps SessionNextAction ordinals to switch branch indices.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Constants absent from this list keep 0, which differs from every numbered branch.
        int[] mapping = new int[SessionNextAction.values().length];
        // Separate try blocks let a constant missing at runtime (NoSuchFieldError) skip its slot
        // while the others still fill.
        try {
            mapping[SessionNextAction.COLLECT_CHANNEL_DATA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextAction.CHALLENGE_CARDHOLDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextAction.AUTHENTICATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextAction.REDIRECT_CARDHOLDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextAction.UNEXPECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // ISSUER_FINGERPRINT gets 6 here but 2 in SessionNextActionsMapping, so numbers from
            // the two tables are not interchangeable.
            mapping[SessionNextAction.ISSUER_FINGERPRINT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SessionNextAction.COMPLETE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
