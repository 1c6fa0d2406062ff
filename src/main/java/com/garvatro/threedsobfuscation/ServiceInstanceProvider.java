/*
 * Lazily creates the LocaleSettings kept in its static instance field and returns it.
 */
package com.garvatro.threedsobfuscation;

public final class ServiceInstanceProvider {
    public final LocaleSettings getInstance() {
        LocaleSettings instance = LocaleSettings.instance;
        if (instance == null) {
            // The null check is repeated under this provider's lock, so callers racing through the
            // same provider create only one instance.
            synchronized (this) {
                instance = LocaleSettings.instance;
                if (instance == null) {
                    LocaleSettings newInstance = new LocaleSettings();
                    LocaleSettings.instance = newInstance;
                    instance = newInstance;
                }
            }
        }
        return instance;
    }
}
