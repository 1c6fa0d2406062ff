package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A [WebView] with a "fixed" [WebViewClient] that all [loadUrl] calls will go through.
 */
class ThreeDSWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var fixedWebViewClient: WebViewClient? = null

    /**
     * Set a [WebViewClient] that will be used every time [loadUrl] is called.
     *
     * @param client A [WebViewClient].
     */
    fun setFixedWebViewClient(client: WebViewClient) {
        fixedWebViewClient = client
        // Also registered with the base WebView so it receives callbacks for navigation the page
        // starts.
        super.setWebViewClient(client)
    }

    /**
     * Load a URL using the [WebViewClient] previously set by [setFixedWebViewClient].
     *
     * @param url The URL to navigate to.
     */
    override fun loadUrl(url: String) {
        // Navigation is handed to the fixed client and the base loadUrl is never called. With no
        // client set, the call does nothing.
        fixedWebViewClient?.shouldOverrideUrlLoading(this, url)
    }
}
