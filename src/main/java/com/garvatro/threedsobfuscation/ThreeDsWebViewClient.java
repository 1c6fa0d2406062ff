/*
 * Controls a challenge WebView for its host fragment by turning each request into request data and
 * handing it to the host. Navigation attempts are always consumed. A resource load passes through
 * only when the host declines it and it is the blank page; every other load gets an empty page.
 * Page start sets the host's loading state to true, and page finish clears it unless the URL is a
 * challenge URL.
 */
package com.garvatro.threedsobfuscation;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public final class ThreeDsWebViewClient extends WebViewClient {
    public final ChallengeWebViewFragment host;

    public ThreeDsWebViewClient(ChallengeWebViewFragment challengeWebViewFragment) {
        this.host = challengeWebViewFragment;
    }

    /**
     * Static helper so the posted lambda needs only the WebView.
     */
    public static final void stopLoading(WebView webView) {
        webView.stopLoading();
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebViewRequestData requestData;
        ThreeDSEventLogger.INSTANCE.logMessage("shouldInterceptRequest: WebResourceRequest= " + (webResourceRequest == null ? null : WebRequestFormatter.describe(webResourceRequest)));
        if (webResourceRequest == null) {
            requestData = null;
        } else {
            requestData = WebViewRequestMappingKt.toRequestData(webResourceRequest);
        }
        // processLoadRequest runs first for every request, and the blank-page test is used only
        // when it returns false.
        if (this.host.processLoadRequest(requestData) || !ChallengeWebViewFragment.Companion.isBlankPage(requestData)) {
            ThreeDSEventLogger.INSTANCE.logMessage("shouldInterceptRequest: Attempt to load external resource blocked: " + (requestData == null ? null : requestData.getUrl()));
            if (webView != null) {
                // shouldInterceptRequest runs off the UI thread, so stopping the load is posted to
                // the view's thread.
                webView.post(() -> stopLoading(webView));
            }
            // An empty text/html body replaces the real response, so nothing from the network
            // reaches the page.
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        WebViewRequestData requestData;
        ThreeDSEventLogger.INSTANCE.logMessage("shouldOverrideUrlLoading: WebResourceRequest= " + (webResourceRequest == null ? null : WebRequestFormatter.describe(webResourceRequest)));
        if (webResourceRequest == null) {
            requestData = null;
        } else {
            requestData = WebViewRequestMappingKt.toRequestData(webResourceRequest);
        }
        // Returning true keeps the WebView from navigating on its own; the host's result is
        // ignored here.
        this.host.processLoadRequest(requestData);
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        ThreeDSEventLogger.INSTANCE.logMessage("onPageStarted: " + str);
        super.onPageStarted(webView, str, bitmap);
        this.host.setLoadingState(true);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        ThreeDSEventLogger.INSTANCE.logMessage("onPageFinished: " + str);
        // A null URL is passed to the challenge-URL test as null request data.
        if (!ChallengeWebViewFragment.Companion.isChallengeUrl(str == null ? null : WebViewRequestMappingKt.toRequestData(str))) {
            this.host.setLoadingState(false);
        }
    }
}
