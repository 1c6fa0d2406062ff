/*
 * Shows an HTML challenge in a locked-down ThreeDSWebView and turns navigation to the challenge
 * action URL into a view-model operation. onCreateView inflates the web view and stores a binding,
 * and onDestroyView clears it again. onViewCreated turns off scripting, file access and network
 * loads, installs a ThreeDsWebViewClient built with this fragment, and only then starts observing
 * the view model. handleChallengeState hides the web view, then shows and loads it again for HTML
 * challenge data. processLoadRequest accepts only challenge URLs, parses their query into a
 * SubmitHtmlResponse or an InvalidHtmlChallenge, and posts the result to the view model.
 */
package com.garvatro.threedsobfuscation

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.garvatro.threeds.R
import com.garvatro.threeds.ui.widgets.ThreeDSWebView

/**
 * The Int argument is never read; the no-argument constructor delegates here with 0.
 */
internal open class ChallengeWebViewFragment(@Suppress("UNUSED_PARAMETER") ignored: Int) : ChallengeFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated and handleChallengeState
     * dereference it with !!, so calling them outside that window throws.
     */
    var binding: WebViewsBinding? = null

    constructor() : this(0)

    internal companion object {
        /**
         * Dispatch challenge option to the ViewModel.
         */
        internal fun dispatchChallengeOption(
            instance: ChallengeWebViewFragment,
            challengeOption: ChallengeOperation
        ) {
            instance.viewModel.performChallengeOperation(challengeOption)
        }

        // Matches case-insensitively on data:text/html or about:blank prefixes; a null request or
        // URL yields false.
        fun isBlankPage(requestData: WebViewRequestData?): Boolean {
            val url = requestData?.url?.toString()
            return url?.startsWith("data:text/html", ignoreCase = true) == true ||
                url?.startsWith("about:blank", ignoreCase = true) == true
        }

        // The prefix check ignores case, so an upper-case scheme and host still match; a null
        // request or URL yields false.
        fun isChallengeUrl(requestData: WebViewRequestData?): Boolean {
            val url = requestData?.url?.toString()
            return url?.startsWith("https://emv3ds/challenge", ignoreCase = true) == true
        }

        fun createErrorResult(
            requestData: WebViewRequestData,
            message: String
        ): InvalidHtmlChallenge {
            // Keeps only scheme, authority and path, so any query string and fragment from the ACS
            // URL are dropped; a null URL becomes an empty string.
            val sanitizedTransactionUrl =
                requestData.url?.let {
                    Uri.Builder().scheme(it.scheme)
                        .encodedAuthority(it.authority)
                        .path(it.path)
                        .build().toString()
                }.orEmpty()
            // A request without a method is reported as "Unknown".
            return InvalidHtmlChallenge(
                sanitizedTransactionUrl,
                requestData.method ?: "Unknown",
                message
            )
        }

        @JvmField
        var sessionCounter: Int = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.cko_challenge_html, container, false)
            ?: throw NullPointerException("rootView")
        // The cast requires the layout root to be a ThreeDSWebView, otherwise a ClassCastException
        // is thrown.
        val webView = rootView as ThreeDSWebView
        // The same web view serves as both the root and the challenge view.
        val binding = WebViewsBinding(webView, webView)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus is requested from touch so that keyboard input goes to the challenge page.
        binding!!.challengeWebView.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocusFromTouch()
            // With scripts, file and content access, network loads and images all disabled and no
            // cache, the page can only use what is inside the HTML string itself.
            settings.apply {
                javaScriptCanOpenWindowsAutomatically = false
                javaScriptEnabled = false
                allowContentAccess = false
                allowFileAccess = false
                blockNetworkImage = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                blockNetworkLoads = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                // The safeBrowsingEnabled setting only exists from API 26, hence the version
                // guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    safeBrowsingEnabled = true
                }
            }
            setFixedWebViewClient(ThreeDsWebViewClient(this@ChallengeWebViewFragment))
        }
        // Observation starts last, so any state delivered at once is rendered into an already
        // configured web view.
        observeViewModel()
    }

    override fun handleChallengeState(challenge: ResultPayload) {
        ThreeDSEventLogger.logMessage("resetUi")
        this.activity?.let {
            it.hideKeyboard()
        }
        // The view is hidden first, so any state other than HtmlChallengeData leaves the web view
        // hidden.
        binding!!.challengeWebView.visibility = View.GONE

        when (challenge) {
            is HtmlChallengeData -> {
            var challengeHtml = challenge.challengeHTML
            // refreshHtml replaces the initial HTML only while challengeViewWasSentToBackground is true.
            challenge.refreshHTML?.let { if (challengeViewWasSentToBackground) challengeHtml = it }
            binding!!.challengeWebView.visibility = View.VISIBLE
            // A null base URL makes the page's base about:blank; the HTML is treated as UTF-8
            // text/html.
            binding!!.challengeWebView.loadDataWithBaseURL(null, challengeHtml, "text/html", "UTF-8", null)
        }
        }
    }

    /**
     * Returns false for non-challenge URLs so the caller handles that load itself; true means the
     * request was consumed. Example: a challenge URL ending in "?a=b" becomes
     * SubmitHtmlResponse("a=b"), a bare prefix gives the capture error, and "/x" after the prefix
     * gives the unexpected-path error.
     */
    fun processLoadRequest(requestData: WebViewRequestData): Boolean {
        ThreeDSEventLogger.logMessage("processLoadRequest: RequestData= $requestData")
        if (!isChallengeUrl(requestData)) {
            return false
        }
        val challengeOption = if (isChallengeUrl(requestData)) {
            // Drops the 24-character "https://emv3ds/challenge" prefix
            val rawEventData: String? =
                requestData.url?.toString()?.substring(24)
            if (rawEventData.isNullOrEmpty()) {
                createErrorResult(
                    requestData,
                    message =
                    "Failed to capture HTML event data from action string"
                )
            } else if (rawEventData.startsWith("?")) {
                SubmitHtmlResponse(htmlResponseData = rawEventData.removePrefix("?"))
            } else {
                createErrorResult(
                    requestData,
                    message =
                    "ACS HTML action contained unexpected path"
                )
            }
        } else {
            createErrorResult(
                requestData,
                message =
                "Unexpected ACS HTML action detected"
            )
        }
        // Dispatch is deferred onto the view's message queue; if the view is already gone, nothing
        // is dispatched, yet true is still returned.
        view?.post {
            dispatchChallengeOption(instance = this@ChallengeWebViewFragment, challengeOption)
        }
        return true
    }
}
