/*
 * Decodes encoded image bytes into a Bitmap that fits inside a requested width and height while
 * keeping the aspect ratio. It first reads only the bounds and rejects empty, unreadable or
 * oversized images. It then decodes with a power-of-two sample size and finally scales the result
 * to the exact fitted size. A null result means the image was not decoded.
 */
package com.garvatro.threedsobfuscation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.min
import kotlin.math.roundToInt

internal object BitmapDecoder {
    /**
     * Images wider or taller than this are refused rather than decoded.
     */
    private const val MAX_DECODE_DIMENSION_PX = 4096

    fun decodeSampledBitmap(
        bytes: ByteArray,
        reqWidthPx: Int,
        reqHeightPx: Int,
    ): Bitmap? {
        if (bytes.isEmpty()) return null

        val bounds = BitmapFactory.Options().apply {
            // Bounds-only pass: it allocates no pixel memory and fills only outWidth and
            // outHeight, which stay non-positive when the bytes are not a readable image.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val originalWidthPx = bounds.outWidth
        val originalHeightPx = bounds.outHeight
        if (originalWidthPx <= 0 || originalHeightPx <= 0) return null
        if (originalWidthPx > MAX_DECODE_DIMENSION_PX || originalHeightPx > MAX_DECODE_DIMENSION_PX) return null

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateInSampleSize(
                originalWidthPx = originalWidthPx,
                originalHeightPx = originalHeightPx,
                reqWidthPx = reqWidthPx,
                reqHeightPx = reqHeightPx,
            )
        }
        val sampledBitmap = BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size,
            decodeOptions,
        ) ?: return null

        val sampledWidthPx = sampledBitmap.width
        val sampledHeightPx = sampledBitmap.height
        val (targetWidthPx, targetHeightPx) = calculateTargetSize(
            sourceWidthPx = sampledWidthPx,
            sourceHeightPx = sampledHeightPx,
            reqWidthPx = reqWidthPx,
            reqHeightPx = reqHeightPx,
        )
        // No scaling is needed when the sizes already match, which includes every non-positive
        // request.
        if (targetWidthPx == sampledWidthPx && targetHeightPx == sampledHeightPx) {
            return sampledBitmap
        }

        val scaledBitmap = Bitmap.createScaledBitmap(
            sampledBitmap,
            targetWidthPx,
            targetHeightPx,
            true,
        )

        // createScaledBitmap can return the same instance, and recycling it then would break the
        // returned bitmap, so only a distinct source is recycled.
        if (scaledBitmap !== sampledBitmap) {
            sampledBitmap.recycle()
        }

        return scaledBitmap
    }

    private fun calculateInSampleSize(
        originalWidthPx: Int,
        originalHeightPx: Int,
        reqWidthPx: Int,
        reqHeightPx: Int,
    ): Int {
        var inSampleSize = 1
        // A non-positive requested size means no downsampling.
        if (reqWidthPx <= 0 || reqHeightPx <= 0) {
            return inSampleSize
        }

        var halfWidthPx = originalWidthPx / 2
        var halfHeightPx = originalHeightPx / 2
        // Doubles the sample size while the halved image still covers the request. For 4000x3000
        // to 500x500, the halves are 2000x1500: size 1 passes, size 2 passes (1000, 750), and size
        // 4 fails on height (375), so the result is 4. That decodes to 1000x750, still at least
        // the request.
        while (halfWidthPx / inSampleSize >= reqWidthPx && halfHeightPx / inSampleSize >= reqHeightPx) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    private fun calculateTargetSize(
        sourceWidthPx: Int,
        sourceHeightPx: Int,
        reqWidthPx: Int,
        reqHeightPx: Int,
    ): Pair<Int, Int> {
        if (reqWidthPx <= 0 || reqHeightPx <= 0 || sourceWidthPx <= 0 || sourceHeightPx <= 0) {
            return sourceWidthPx to sourceHeightPx
        }

        // The smaller ratio makes the image fit both sides, and it can also upscale. For 1000x750
        // into 500x500 the ratios are 0.5 and 0.667, so the scale is 0.5 and the target is
        // 500x375.
        val scale = min(
            reqWidthPx / sourceWidthPx.toFloat(),
            reqHeightPx / sourceHeightPx.toFloat(),
        )
        val targetWidthPx = (sourceWidthPx * scale).roundToInt().coerceAtLeast(1)
        val targetHeightPx = (sourceHeightPx * scale).roundToInt().coerceAtLeast(1)
        return targetWidthPx to targetHeightPx
    }
}
