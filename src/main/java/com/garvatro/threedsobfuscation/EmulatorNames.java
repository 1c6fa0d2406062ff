/*
 * Holds a fixed list of three lowercase strings, built anew for each instance.
 */
package com.garvatro.threedsobfuscation;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmulatorNames {
    public final List fingerprintSubstrings = CollectionsKt.listOf(new String[]{"generic", "vbox", "vsemu"});
}
