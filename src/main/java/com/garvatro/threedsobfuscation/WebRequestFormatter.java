/*
 * Renders a WebResourceRequest for logging as a multi-line brace block listing the url, method,
 * main-frame flag, redirect flag and headers.
 */
package com.garvatro.threedsobfuscation;

import android.os.Build;
import android.webkit.WebResourceRequest;

import kotlin.text.StringsKt;

public abstract class WebRequestFormatter {
    public static final String formatDetails(WebResourceRequest webResourceRequest) {
        // trimIndent drops the blank first and last lines and the shared indent. isRedirect reads
        // Unsupported below API 24, where that method does not exist.
        return StringsKt.trimIndent(
                "\n    {\n        url: " + webResourceRequest.getUrl() + ",\n" +
                        "        method: " + webResourceRequest.getMethod() + ",\n" +
                        "        isForMainFrame: " + webResourceRequest.isForMainFrame() + "\n" +
                        "        isRedirect: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Boolean.valueOf(webResourceRequest.isRedirect()) : "Unsupported") + "\n" +
                        "        " + webResourceRequest.getRequestHeaders() + "\n" +
                        "    }\n    "
        );
    }

    /**
     * Gives the same output as formatDetails.
     */
    public static final String describe(WebResourceRequest webResourceRequest) {
        return formatDetails(webResourceRequest);
    }
}
