/*
 * Shows a web page in a WebView and leaves the decisions to a fragment-scoped view model. The
 * fragment passes the back button and page-finished callbacks into that view model and reacts to
 * its LiveData signals by revealing the WebView, going back, loading a URL, clearing content or
 * opening a trial or subscription screen. Both purchase screens return through one request code,
 * and a successful result tells the view model the pro status changed. An activity-scoped main
 * view model can also trigger a data refresh.
 */
package com.mitano.connect.view.fragment.explore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.activityViewModels

import com.mitano.connect.R
import com.mitano.connect.extensions.clearContent
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityPushTopAndGetResult
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.explore.ExploreSmartProteinViewModel

import kotlinx.android.synthetic.main.layout_fragment_explore_web_view.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import androidx.lifecycle.ViewModelProviders

class ExploreSmartProteinFragment : BaseFragment() {

    private lateinit var viewModel: ExploreSmartProteinViewModel
    private val mainViewModel by activityViewModels<MainActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes this view model to the fragment, so it is not shared
        // with the activity the way mainViewModel is.
        viewModel = ViewModelProviders.of(this).get(ExploreSmartProteinViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.layout_fragment_explore_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The WebView client is set up before the observers are registered, so any URL loaded
        // through targetUrlLD already reports back through onPageFinished.
        initWebView()

        requireView().backBtn.onClick { viewModel.onBackBtnClick() }
        initObservers()
    }

    private fun initObservers() {
        // The progress bar stays visible until the view model signals a loaded page.
        viewModel.isPageLoadedLD.obs(viewLifecycleOwner) { showWebView() }
        viewModel.webViewBackPressedLD.obs(viewLifecycleOwner) { goBackIfPossible() }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // requireView() is not called without a view.
        viewModel.targetUrlLD.obs(viewLifecycleOwner) { url -> requireView().webView.loadUrl(url) }

        viewModel.openTrialScreenLD.obs(viewLifecycleOwner) { openTrial() }
        viewModel.openSubscriptionScreenLD.obs(viewLifecycleOwner) { openSubscription() }

        viewModel.clearWebViewLD.obs(viewLifecycleOwner) { requireView().webView.clearContent() }

        mainViewModel.refreshSmartProteinExploreTabLD.obs(viewLifecycleOwner) {
            viewModel.refreshData()
        }

    }

    private fun initWebView() {
        requireView().webView.apply {
            webViewClient = object : WebViewClient() {
                // This runs for every finished load, including links followed inside the WebView,
                // and passes the final URL to the view model.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    viewModel.onPageLoaded(url)
                }
            }

            settings.loadsImagesAutomatically = true
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY

            // Compatibility mode lets a secure page still load some plain HTTP subresources, such
            // as images.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun showWebView() {
        requireView().webView.visibility = View.VISIBLE
        requireView().progressBar.visibility = View.GONE
    }

    private fun goBackIfPossible() {
        // With no history in the WebView, a back request does nothing.
        if (requireView().webView.canGoBack()) {
            requireView().webView.goBack()
        }
    }

    // Request code 1103 is checked again in onActivityResult
    private fun openTrial() {
        openActivityPushTopAndGetResult(
            TrialSubscriptionActivity(),
            1103
        ) {
            putBoolean("need.return.result", true)
        }
    }

    private fun openSubscription() {
        // Using the same code 1103 as the trial screen means onActivityResult cannot tell which
        // screen returned, and both get the same handling.
        openActivityPushTopAndGetResult(
            SubscriptionActivity(),
            1103
        ) {
            putBoolean("need.return.result", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or a cancelled result, leave the view model
        // untouched.
        if (requestCode == 1103
            && resultCode == Activity.RESULT_OK
        ) {
            viewModel.proStatusChanged()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ExploreSmartProteinFragment()
    }
}
