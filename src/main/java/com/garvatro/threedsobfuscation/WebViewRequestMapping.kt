/*
 * Converts a URL string or a WebView request into WebViewRequestData; only the WebView request
 * supplies a method.
 */
package com.garvatro.threedsobfuscation

import android.net.Uri
import android.webkit.WebResourceRequest

internal fun String.toRequestData(): WebViewRequestData = WebViewRequestData(
    url = Uri.parse(this),
    method = null,
)

internal fun WebResourceRequest.toRequestData(): WebViewRequestData = WebViewRequestData(
    url = url,
    method = method,
)
