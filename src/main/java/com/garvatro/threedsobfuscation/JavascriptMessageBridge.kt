/*
 * Exposes a JavaScript-callable method that forwards each received message to the callback,
 * turning null into an empty string.
 */
package com.garvatro.threedsobfuscation

import android.webkit.JavascriptInterface

internal class JavascriptMessageBridge(private val callback: PaResUnloadListener) {
    @JavascriptInterface
    fun onMessageReceived(message: String?) {
        ThreeDSEventLogger.requireMessage("onMessageReceived")
        callback.invoke(message.orEmpty())
    }
}
