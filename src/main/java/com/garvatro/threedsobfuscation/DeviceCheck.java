package com.garvatro.threedsobfuscation;

/**
 * Tells whether the device runs a legacy Android version. PreLollipopCheck implements it.
 */
public interface DeviceCheck {
    boolean isLegacyAndroid();
}
