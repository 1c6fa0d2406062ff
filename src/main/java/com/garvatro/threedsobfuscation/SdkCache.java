/*
 * Holds two mutable static fields shared across the process, plus a singleton instance.
 */
package com.garvatro.threedsobfuscation;

public final class SdkCache {
    public static AuthenticationComponent cachedConfig;
    public static String pendingSessionId;
    public static final SdkCache instance = new SdkCache();
}
