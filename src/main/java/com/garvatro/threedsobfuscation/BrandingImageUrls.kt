package com.garvatro.threedsobfuscation

import android.content.res.Resources
import android.util.DisplayMetrics

data class BrandingImageUrls(
    val medium: String?,
    val high: String?,
    val extraHigh: String?
) {

    // Returns the first non-blank URL, preferring the one that best fits the screen density.
    fun getBestUrl(): String? = runCatching {
        // If the system display metrics cannot be read, density falls back to xhigh, so the high
        // URL is tried first.
        Resources.getSystem().displayMetrics.densityDpi
    }.getOrDefault(DisplayMetrics.DENSITY_XHIGH).let { dpi ->
        when {
            dpi >= DisplayMetrics.DENSITY_XXHIGH -> listOf(extraHigh, high, medium)
            dpi >= DisplayMetrics.DENSITY_XHIGH -> listOf(high, extraHigh, medium)
            else -> listOf(medium, high, extraHigh)
        }.firstOrNull { !it.isNullOrBlank() }
    }

}
