/*
 * Shows a 3DS1 challenge page in a web view and hands the resulting PaRes to the view model.
 * onCreateView inflates the web view and stores it in the binding. onViewCreated configures the
 * web view, registers a JavaScript bridge and clients, then starts observing the view model. Each
 * challenge state resets the UI and loads the ACS HTML. postCompletion later hides the web view
 * and passes the PaRes to processPares on the UI thread.
 */
package com.garvatro.threedsobfuscation

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garvatro.threeds.R
import com.garvatro.threeds.ui.widgets.ThreeDSWebView

internal class ThreeDS1ChallengeFragment : ChallengeFragment() {
    private var binding: WebViewsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout's root must be a ThreeDSWebView, or the cast below throws ClassCastException;
        // attachToRoot is false because the fragment manager attaches the returned view.
        val rootView = inflater.inflate(
            R.layout.cko_challenge_html,
            container,
            false,
        ) ?: throw NullPointerException("rootView")
        val threeDSWebView = rootView as ThreeDSWebView
        // Both binding slots hold the same web view instance.
        binding = WebViewsBinding(
            threeDSWebView,
            threeDSWebView,
        )
        return threeDSWebView
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view is not held; binding!! calls throw until onCreateView runs
        // again, while late page and completion callbacks skip the view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is non-null here because onViewCreated always runs after onCreateView has
        // set it.
        val webSettings = binding!!.challengeWebView.settings
        webSettings.apply {
            javaScriptCanOpenWindowsAutomatically = false
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccessFromFileURLs = false
            allowContentAccess = false
            allowUniversalAccessFromFileURLs = false
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
        }
        // The bridge is added before any page loads, so the challenge page's scripts can reach it
        // under the name cko3DSSdkCallback.
        binding!!.challengeWebView.addJavascriptInterface(
            JavascriptMessageBridge(PaResUnloadListener(this)),
            "cko3DSSdkCallback",
        )
        // Page start and finish toggle the loading state, which setLoadingState forwards only
        // while the web view is visible.
        val webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                ThreeDSEventLogger.requireMessage("onPageStarted: $url")
                setLoadingState(true)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                ThreeDSEventLogger.requireMessage("onPageFinished: $url")
                setLoadingState(false)
            }
        }
        binding!!.challengeWebView.webViewClient = webViewClient
        binding!!.challengeWebView.webChromeClient = WebChromeClient()
        observeViewModel()
    }

    override fun handleChallengeState(challenge: ResultPayload) {
        ThreeDSEventLogger.requireMessage("resetUi")
        activity?.hideKeyboard()
        // The web view is hidden first, so any payload that is not ThreeDS1ChallengeData leaves it
        // gone.
        binding!!.challengeWebView.visibility = View.GONE
        when (challenge) {
            is ThreeDS1ChallengeData -> binding!!.challengeWebView.apply {
                visibility = View.VISIBLE
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocusFromTouch()
                // The challenge's baseUrl resolves the page's relative links and sets its origin;
                // the null history URL leaves no history entry for the data.
                loadDataWithBaseURL(
                    challenge.baseUrl,
                    challenge.challengeHTML,
                    "text/html",
                    "UTF-8",
                    null,
                )
            }

            else -> Unit
        }
    }

    override fun setLoadingState(loading: Boolean) {
        if (binding?.challengeWebView?.visibility == View.VISIBLE) {
            // Only forward the loading state while the web view is visible
            super.setLoadingState(loading)
        }
    }

    fun postCompletion(pares: String) {
        // When the view is already destroyed, view is null, nothing is posted and this PaRes is
        // never processed.
        view?.post { hideAndComplete(this, pares) }
    }

    companion object {
        var instanceCount2: Int = 0

        @JvmStatic
        fun hideAndComplete(fragment: ThreeDS1ChallengeFragment, pares: String) {
            // The binding may be cleared by the time the posted block runs; the safe call skips
            // hiding, but processPares still runs.
            fragment.binding?.challengeWebView?.visibility = View.GONE
            fragment.viewModel.processPares(pares)
        }
    }
}
