/*
 * Hosts a web page inside this fragment and hands its navigation decisions to
 * ProductWebViewViewModel. onViewCreated builds a fresh WebView inside webViewFrame and then
 * subscribes to the view model's LiveData. Those streams supply the URL to load, the title and the
 * loading state. They also signal back navigation, rebuilding the web view and opening the trial
 * or subscription screen. Every URL the page tries to open is reported to the view model. A result
 * from either subscription screen, or a key refresh signalled by the activity-scoped
 * MainActivityViewModel, makes the view model refresh its data.
 */
package com.mitano.connect.view.fragment.webview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityPushTopAndGetResult
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.webview.ProductWebViewViewModel

import kotlinx.android.synthetic.main.layout_product_web_view_fragment.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ProductWebViewFragment : BaseFragment() {

    private val viewModel: ProductWebViewViewModel by viewModels()
    /**
     * Shared with the host activity, so refresh signals pass both ways between this screen and the
     * activity.
     */
    private val mainViewModel: MainActivityViewModel by activityViewModels()

    /**
     * Replaced on every initWebView call, so observers always act on whichever instance is
     * currently in the frame.
     */
    private var webView: WebView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_product_web_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first so that webView exists before the target URL observer calls loadUrl
        // on it.
        initViews()
        initObservers()
    }

    private fun initObservers() {
        obs(viewModel.loadingLD, viewLifecycleOwner) {
            requireView().progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        obs(viewModel.titleTextLD, viewLifecycleOwner) {
            requireView().tvTitle.text = it
        }

        // The emitted value is ignored: any emission reveals the web view and hides the progress
        // bar.
        obs(viewModel.isPageLoadedLD, viewLifecycleOwner) {
            showWebView()
        }

        obs(viewModel.webViewBackPressedLD, viewLifecycleOwner) {
            goBackIfPossible()
        }

        obs(viewModel.targetUrlLD, viewLifecycleOwner) {
            webView?.loadUrl(it)
        }

        obs(viewModel.openTrialScreenLD, viewLifecycleOwner) { openTrial() }

        obs(viewModel.openSubscriptionScreenLD, viewLifecycleOwner) { openSubscription() }

        // Rebuilding drops the old WebView and its history, so a later back press leaves the
        // screen instead of stepping back through the old pages.
        obs(viewModel.clearWebViewLD, viewLifecycleOwner) { initWebView() }

        obs(viewModel.refreshProgramDetailsLD, viewLifecycleOwner) {
            mainViewModel.refreshProgramDetails()
        }

        obs(mainViewModel.refreshMultipassKeyLD, viewLifecycleOwner) {
            viewModel.refreshData()
        }
    }

    private fun initViews() {
        initListeners()
        initWebView()
    }

    private fun initListeners() {
        requireView().ivBack.onClick { viewModel.onBackBtnClick() }
    }

    private fun initWebView() {
        // Clearing the frame first keeps at most one WebView in it.
        requireView().webViewFrame.removeAllViews()

        webView = WebView(requireContext())
            .apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                webViewClient =
                    object : WebViewClient() {
                        // Both branches report the URL first. Returning true stops this WebView
                        // from loading that URL, while false lets the navigation continue.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            url: String?
                        ): Boolean {
                            // The final subscription url is reported but not loaded by the web view
                            return if (url == "https://api.fitapp.example/api/subscription/product") {
                                viewModel.onPageLoaded(url = url.orEmpty())
                                true
                            } else {
                                viewModel.onPageLoaded(url = url.orEmpty())
                                false
                            }
                        }
                    }
                settings.loadsImagesAutomatically = true
                settings.loadsImagesAutomatically = true
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

        requireView().webViewFrame.addView(webView)
    }

    private fun showWebView() {
        webView?.visibility = View.VISIBLE
        requireView().progressBar.visibility = View.GONE
    }

    /**
     * Back steps through the page history first, and the activity handles back only once no
     * history is left.
     */
    private fun goBackIfPossible() {
        if (webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            requireActivity().onBackPressed()
        }
    }

    private fun openTrial() {
        // Both screens use request code 1103, so onActivityResult cannot tell them apart. The
        // boolean extra asks the opened screen to return a result.
        openActivityPushTopAndGetResult<TrialSubscriptionActivity>(requestCode = 1103) {
            putBoolean("need.return.result", true)
        }
    }

    private fun openSubscription() {
        openActivityPushTopAndGetResult<SubscriptionActivity>(requestCode = 1103) {
            putBoolean("need.return.result", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code and data are not checked, so the refresh runs even when the user cancels.
        if (requestCode == 1103) {
            viewModel.refreshData()
        }
    }

    companion object {

        const val KEY_TARGET_WEB_URL = "target.web.url"
        const val KEY_TARGET_WEB_TITLE = "target.web.title"

        @JvmStatic
        fun newInstance(webUrl: String?, title: String?): ProductWebViewFragment {
            return ProductWebViewFragment().apply {
                putExtra {
                    putString(KEY_TARGET_WEB_URL, webUrl)
                    putString(KEY_TARGET_WEB_TITLE, title)
                }
            }
        }
    }

}
