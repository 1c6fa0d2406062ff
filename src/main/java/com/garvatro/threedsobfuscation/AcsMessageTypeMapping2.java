/*
 * Builds, once at class load, a lookup table that turns each listed AcsMessageType constant's
 * ordinal into a fixed branch number from 1 to 9. Each entry is keyed by the ordinal read at load
 * time, so the numbers stay the same even if the enum's constants are reordered.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.data.acs.AcsMessageType;

public abstract class AcsMessageTypeMapping2 {
    // Maps AcsMessageType ordinals to switch branch indices.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized to the loaded enum, so any constant not listed below keeps the
        // default 0, which matches none of the numbered branches.
        int[] mapping = new int[AcsMessageType.values().length];
        try {
            // Each assignment has its own try block. If a constant is missing from the loaded enum
            // (NoSuchFieldError), only its own slot is skipped and the rest still fill.
            mapping[AcsMessageType.CHALLENGE_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.CHALLENGE_RESPONSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.RESULTS_REQUEST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.RESULTS_RESPONSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.PREPARATION_REQUEST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.PREPARATION_RESPONSE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.AUTHENTICATION_REQUEST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AcsMessageType.AUTHENTICATION_RESPONSE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
