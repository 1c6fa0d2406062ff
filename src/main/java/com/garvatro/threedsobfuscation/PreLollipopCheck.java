/*
 * Reports true only when the running API level is below 21.
 */
package com.garvatro.threedsobfuscation;

import android.os.Build;

public final class PreLollipopCheck implements DeviceCheck {
    public final boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
