/*
 * Final class with no members and no state.
 */
package com.garvatro.threedsobfuscation;

public final class ReservedMarkerC {}
