package com.garvatro.threedsobfuscation;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The value is built by ViewModelFactoryLambda on first access, not when the class loads.
 */
public abstract class LazyHolder {
    public static final Lazy lazyValue$delegate;

    static {
        lazyValue$delegate = LazyKt.lazy(ViewModelFactoryLambda.INSTANCE);
    }
}
