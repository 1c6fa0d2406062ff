/*
 * Final class with no members; each EmulatorDetector creates one.
 */
package com.garvatro.threedsobfuscation;

public final class DebugProbe {}
