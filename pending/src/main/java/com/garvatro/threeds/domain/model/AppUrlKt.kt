@file:JvmName("AppUrlKt")

package com.garvatro.threeds.domain.model

import android.net.Uri
import androidx.core.util.PatternsCompat
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

/**
 * Accepts only well-formed web URLs with an http or https scheme.
 */
internal fun isValidAppLinkUrl(uri: Uri): Boolean {
    try {
        // Matching the pattern is not enough; URL and URI parsing must also succeed below.
        if (!PatternsCompat.WEB_URL.matcher(uri.toString()).matches()) {
            return false
        }
        URL(uri.toString()).toURI()
    } catch (e: MalformedURLException) {
        return false
    } catch (e: URISyntaxException) {
        return false
    }
    // Case-insensitive, so "HTTPS" is accepted.
    val scheme = uri.scheme
    return scheme != null && (scheme.equals("http", true) || scheme.equals("https", true))
}
