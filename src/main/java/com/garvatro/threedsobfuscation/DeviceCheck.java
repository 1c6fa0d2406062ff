package com.garvatro.threedsobfuscation;

/**
 * Interface with no members. PreLollipopCheck implements it.
 */
public interface DeviceCheck {
    boolean isLegacyAndroid();
}
