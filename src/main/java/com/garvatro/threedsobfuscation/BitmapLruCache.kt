/*
 * Caches bitmaps by string key, with each entry weighted in kilobytes, so maxSize acts as a KB
 * budget.
 */
package com.garvatro.threedsobfuscation

import android.graphics.Bitmap
import android.util.LruCache

internal class BitmapLruCache(
    maxSize: Int
) :LruCache<String, Bitmap>(maxSize){
    override fun sizeOf(key: String, value: Bitmap): Int {
        // The weight is floored at 1, so a tiny bitmap still counts. If byteCount throws, the
        // weight is 1.
        return try {
            (value.byteCount / 1024).coerceAtLeast(1)
        } catch (t: Throwable) {
            1
        }
    }
}
