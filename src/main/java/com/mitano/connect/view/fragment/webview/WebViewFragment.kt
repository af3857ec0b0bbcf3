/*
 * Shows one web page with a toolbar title and a back button. The factory methods put the URL and
 * an optional title into the arguments. onCreateView binds the views and copies those arguments
 * into fields, onViewCreated picks the title from the URL, and loadContent configures the WebView
 * and loads the page. The back button moves through the WebView's history before handing the press
 * to the activity.
 */
package com.mitano.connect.view.fragment.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.mitano.connect.R
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment

class WebViewFragment : BaseTransactionAnimationFragment(){

    /**
     * Stays empty when the arguments carry no URL.
     */
    private var targetWebUrl = ""
    private var title: String? = null

    companion object {
        const val KEY_TARGET_WEB_URL = "target.web.url"
        const val KEY_TARGET_WEB_TITLE = "target.web.title"

        @JvmStatic
        fun newInstance(webUrl: String?): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TARGET_WEB_URL, webUrl)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(webUrl: String?, title: String?): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TARGET_WEB_URL, webUrl)
                    putString(KEY_TARGET_WEB_TITLE, title)
                }
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_web_view_fragment, container, false)
            .also {
                ButterKnife.bind(this, it)
                // The arguments must be read here, before onViewCreated, because setupToolbarTitle
                // depends on targetWebUrl and title already being set.
                dataFromArguments()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarTitle()
    }

    override fun loadContent() {
        initWebView()
    }

    private fun dataFromArguments() {
        arguments.getExtraIfExist<String>(KEY_TARGET_WEB_URL) {
            targetWebUrl = it
        }
        arguments.getExtraIfExist<String>(KEY_TARGET_WEB_TITLE) {
            title = it
        }
    }

    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            this.settings.javaScriptEnabled = true
            // Lets a secure page load some insecure subresources, as modern browsers do.
            this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            this.settings.domStorageEnabled = true
            this.settings.loadsImagesAutomatically = true
            // The client is set before loadUrl so that the first page's finish event already hides
            // the progress bar.
            this.webViewClient = getWebClient()
            this.loadUrl(targetWebUrl)
        }
    }

    private fun getWebClient() = object : WebViewClient() {


        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Runs after each finished page. Nothing here shows the bar again, so it stays hidden
            // for later navigation.
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // Returning false lets the WebView load each link itself. Navigation stays inside this
            // fragment and builds the history that onBackClick walks.
            return false
        }
    }

    // Known pages get a localized title, anything else uses the passed title
    private fun setupToolbarTitle() {
        // For example, the FAQ address shows the help string even when a title was passed, while
        // an unknown URL with no title leaves the text empty.
        requireView().findViewById<TextView>(R.id.tvTitle).text = when (targetWebUrl) {
            "https://app.example/tc" -> resources.getString(R.string.setting_terms)
            "https://app.example/faq" -> resources.getString(R.string.setting_help)
            "https://app.example/privacy-policy" -> resources.getString(R.string.setting_privacy)
            else -> title ?: ""
        }
    }

    @OnClick(R.id.tv_back)
    fun onBackClick() {
        // While the page history has an earlier entry, back moves within it. The press reaches the
        // activity only on the first page.
        if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
            requireView().findViewById<WebView>(R.id.webView).goBack()
        } else {
            requireActivity().onBackPressed()
        }
    }


}
