package com.garvatro.threeds.domain.model

import android.net.Uri
import androidx.core.util.PatternsCompat
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.UUID

private const val MAXIMUM_URL_LENGTH = 2048

/**
 * URI of the APP that directly links to the target merchant's APP.
 */
data class AppUrl(internal val appUri: Uri?) {

    /**
     * Measured on toString, so a null appUri gives "null" and never counts as too long.
     */
    internal val urlTooLong: Boolean by lazy { toString().length > MAXIMUM_URL_LENGTH }

    internal val urlInvalid: Boolean by lazy {
        // A missing URI is considered valid
        appUri != null && !isValidAppLinkUrl(appUri)
    }

    /**
     * Builds the ThreeDS App URL with the given [transactionId]
     */
    fun buildThreeDSAppUrl(transactionId: UUID): String? {
        // Either check failing yields null rather than a partial URL; a null appUri also yields
        // null.
        if (urlTooLong || urlInvalid) {
            return null
        }
        return appUri?.buildUpon()
            ?.appendQueryParameter(
                "transID",
                transactionId.toString()
            )?.build()?.toString()
    }

    override fun toString(): String = appUri.toString()
}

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
