/*
 * Empty final class; each EmulatorDetector holds one instance of it.
 */
package com.garvatro.threedsobfuscation;

public final class RootProbe {}
