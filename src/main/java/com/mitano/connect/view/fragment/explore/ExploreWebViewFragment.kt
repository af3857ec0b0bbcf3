/*
 * Shows a web page inside a fragment, with the loading steps run through a view model. newInstance
 * stores the URL in the fragment arguments, and onCreateView hands those arguments to the view
 * model. onViewCreated sets up the WebView, then subscribes to the view model's LiveData. The URL
 * stream triggers loadUrl, and onPageFinished reports back so the page-loaded stream can swap the
 * progress bar for the page. The back button also goes through the view model, and its
 * back-pressed stream steps the WebView back through its history.
 */
package com.mitano.connect.view.fragment.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.explore.ExploreWebViewViewModel
import kotlinx.android.synthetic.main.layout_fragment_explore_web_view.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ExploreWebViewFragment : BaseFragment() {

    private lateinit var exploreWebViewViewModel: ExploreWebViewViewModel

    companion object {

        const val KEY_TARGET_URL = "key.target.url"

        /**
         * Puts the URL into the arguments bundle under KEY_TARGET_URL, so it is still there when
         * the fragment is re-created.
         */
        fun newInstance(targetURL: String) : ExploreWebViewFragment {
            return ExploreWebViewFragment().apply {
                putExtra {
                    putString(KEY_TARGET_URL, targetURL)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_fragment_explore_web_view, container, false)

        exploreWebViewViewModel = ViewModelProviders.of(this).get(ExploreWebViewViewModel::class.java)
        // Runs on each view creation, passing the bundle that holds the URL set by newInstance.
        exploreWebViewViewModel.init(arguments)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The client must be attached before the observers can call loadUrl, or onPageFinished
        // would not be reported.
        initWebView()
        this.view!!.backBtn.onClick {
            exploreWebViewViewModel.onBackBtnClick()
        }

        initObservers()
    }

    private fun initObservers() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and the view
        // lookups inside the callbacks are not reached.
        exploreWebViewViewModel.isPageLoadedLD.obs(viewLifecycleOwner) {
            showWebView()
        }
        exploreWebViewViewModel.webViewBackPressedLD.obs(viewLifecycleOwner) {
            goBackIfPossible()
        }
        exploreWebViewViewModel.targetUrlLD.obs(viewLifecycleOwner) {
            view!!.webView.loadUrl(it)
        }
    }

    private fun initWebView() {
        view!!.webView.apply {
            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    exploreWebViewViewModel.onPageLoaded()
                }
            }
            settings.apply {
                loadsImagesAutomatically = true
            }
            settings.apply {
                loadsImagesAutomatically = true
            }
            settings.apply {
                javaScriptEnabled = true
            }

            settings.apply {
                domStorageEnabled = true
            }

            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
    }

    private fun showWebView() {
        view!!.webView.visibility = View.VISIBLE
        view!!.progressBar.visibility = View.GONE
    }

    private fun goBackIfPossible() {
        // At the first page of the history this does nothing, and the fragment stays open.
        if (view!!.webView.canGoBack()) {
            view!!.webView.goBack()
        }
    }
}
