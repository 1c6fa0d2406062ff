package com.garvatro.threedsobfuscation

import android.graphics.Bitmap

internal class BitmapCache {

    // Cache size in KB: an eighth of the max heap, capped at 2048 and at least 1.
    val cache: BitmapLruCache = BitmapLruCache(
        runCatching {
            (Runtime.getRuntime().maxMemory() / 1024 / 8)
                .coerceAtMost(2048)
                .toInt()
                .coerceAtLeast(1)
        }.getOrDefault(1).coerceAtLeast(1)
    )

    /**
     * Both lookup and insert swallow any exception: a failed get returns null and a failed put is
     * dropped.
     */
    fun getBitmap(key: String) = runCatching { cache.get(key) }.getOrNull()

    fun putBitmap(key: String, bitmap: Bitmap) {
        runCatching { cache.put(key, bitmap) }
    }
}
