package com.garvatro.threedsobfuscation;

/**
 * Both cached fields are static, so every holder shares the same values.
 */
public final class SdkCache {
    public static AuthenticationComponent cachedConfig;
    public static String cachedPayload;
    public static final SdkCache instance = new SdkCache();
}
