/*
 * Holds an AppIdStore, a fixed version tag string, and a Kotlin lazy value produced by an
 * AppIdResolver that is given this session. Under Kotlin's default synchronized lazy mode, the
 * resolver runs at most once, on first access.
 */
package com.garvatro.threedsobfuscation;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ChallengeSession implements ChallengeComponent {
    public final AppIdStore params;
    public final Lazy lazyDelegate;
    public final String loaVersionTag;

    public ChallengeSession(AppIdStore customPropertiesStore) {
        this.params = customPropertiesStore;
        this.lazyDelegate = LazyKt.lazy(new AppIdResolver(this));
        this.loaVersionTag = "3DS_LOA_SDK_CHLT_020200_00787";
    }
}
