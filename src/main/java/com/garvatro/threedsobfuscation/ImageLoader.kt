package com.garvatro.threedsobfuscation

import android.graphics.Bitmap

/**
 * Fetches an image by URL, decoded to fit within maxWidth x maxHeight; null when it cannot be had.
 */
internal interface ImageLoader {
    suspend fun fetchBitmap(url: String, maxWidth: Int, maxHeight: Int): Bitmap?
}
