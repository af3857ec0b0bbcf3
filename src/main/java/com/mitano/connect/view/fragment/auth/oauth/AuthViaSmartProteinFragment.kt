/*
 * Shows a bottom-sheet dialog holding an OAuth2WebView that loads a sign-in page and watches for a
 * redirect to the backend's social-login URL. The web view's callbacks feed the fragment-scoped
 * AuthViaSmartProteinViewModel, whose LiveData drives the progress bar and yields the redirect
 * data. That data is handed to the activity-scoped AuthViewModel, so the result can be used
 * outside this dialog. Observers and the web view are set up in onViewCreated, once the inflated
 * layout exists.
 */
package com.mitano.connect.view.fragment.auth.oauth

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.networking.apiClient.ApiClient
import com.mitano.connect.view.ui.webView.OAuth2WebView
import com.mitano.connect.viewmodel.auth.AuthViaSmartProteinViewModel
import com.mitano.connect.viewmodel.auth.AuthViewModel

class AuthViaSmartProteinFragment : BottomSheetDialogFragment() {
    /**
     * Fragment-scoped, so it lasts only as long as this sheet; authViewModel is shared with the
     * host activity and outlives it.
     */
    private val viewModel by viewModels<AuthViaSmartProteinViewModel>()
    private val authViewModel by activityViewModels<AuthViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet adjustments run on show, once the dialog's bottom-sheet container exists and
        // can be found.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val sheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            val bottomSheetBehavior = BottomSheetBehavior.from(sheet!!)
            // With fit-to-contents off, the expanded state honours expandedOffset, leaving a
            // 90-pixel gap above the sheet instead of sizing it to its content.
            bottomSheetBehavior.isFitToContents = false
            bottomSheetBehavior.expandedOffset = 90 //in pixels
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_bottom_sheet_oauth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initWebView()
    }

    private fun initObservers() {
        // The progress bar is looked up again on each emission; observing with viewLifecycleOwner
        // means requireView has a view here.
        viewModel.progressBarVisibilityLD.obs(viewLifecycleOwner) { visible ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = if (visible) View.VISIBLE else View.GONE
        }
        viewModel.smartProteinRedirectDataGotLD.obs(viewLifecycleOwner) {
            authViewModel.setOnAuthViaSmartProtein(it)
        }
    }

    private fun initWebView() {
        requireView().findViewById<OAuth2WebView>(R.id.webView).apply {
            pageFinished = { viewModel.onPageLoaded() }
            redirectUrlDetected = { viewModel.redirectUrlDetected(it) }
            fetchCodeFailed = { viewModel.oauthFetchingError() }
            // The redirect URL and parameter key are given to the web view before the page starts
            // loading, so a redirect can be detected from the first navigation.
            setRedirectUrl(ApiClient.baseUrl + "api/auth/login/social/smartprotein")
            setRedirectParamKey("signature")
            loadUrl("https://www.smartprotein.com/a/connect/authenticate/sampleapp")
        }
    }
}
