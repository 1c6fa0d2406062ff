package com.garvatro.threedsobfuscation;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The value is built by BitmapLoaderFactory on first access, not when the class loads.
 */
public abstract class LazyHolder {
    public static final Lazy<BitmapLoader> bitmapLoader;

    static {
        bitmapLoader = (Lazy) LazyKt.lazy(BitmapLoaderFactory.INSTANCE);
    }
}
