/*
 * Shows an OAuth2 sign-in page inside a bottom sheet and passes the resulting token to the
 * activity's sign-in flow. Web view callbacks forward page, redirect, code and error events to a
 * fragment-scoped view model. That view model reports progress, messages and a token through
 * LiveData observed here. When a token arrives, the activity-scoped AuthViewModel is asked to sign
 * in with it and the sheet is dismissed.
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
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.view.ui.webView.OAuth2WebView
import com.mitano.connect.viewmodel.auth.AuthViaTvFitViewModel
import com.mitano.connect.viewmodel.auth.AuthViewModel

class AuthViaTvFitFragment : BottomSheetDialogFragment() {

    private lateinit var viewModel: AuthViaTvFitViewModel
    private lateinit var authViewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so its state is dropped once the sheet is gone.
        viewModel = ViewModelProviders.of(this).get(AuthViaTvFitViewModel::class.java)
        // Scoped to the activity, so the sign-in request can continue after this sheet dismisses
        // itself.
        authViewModel = ViewModelProviders.of(requireActivity()).get(AuthViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Transparent sheet, fully expanded below a fixed top offset
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            // With fit-to-contents off, the expanded state uses expandedOffset, so the sheet's top
            // stops 90 pixels below the top of its parent.
            behaviour.isFitToContents = false
            behaviour.expandedOffset = 90
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_sheet_oauth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initWebView()
    }

    private fun initObservers() {
        with(viewModel) {
            progressBarVisibilityLD.obs(viewLifecycleOwner) { isVisible ->
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                    if (isVisible) View.VISIBLE else View.GONE
            }

            // Sign-in is handed to the activity-scoped model before dismissing, so the request is
            // not bound to this fragment's lifetime.
            supapassTokenGotLD.obs(viewLifecycleOwner) { supapassToken ->
                authViewModel.authViaSupapass(supapassToken)
                dismiss()
            }

            messageLD.obs(viewLifecycleOwner) { Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun initWebView() {
        requireView().findViewById<OAuth2WebView>(R.id.webView).apply {
            // These callbacks only forward web view events; the view model decides what progress
            // state and messages follow.
            pageFinished = { viewModel.onPageLoaded() }
            redirectUrlDetected = { viewModel.startLoading() }
            fetchCodeSuccessfully = { viewModel.oauth2CodeFetched(it) }
            fetchCodeFailed = { viewModel.oauthFetchingError() }

            // The redirect URL and the "code" key must match the redirect_uri and
            // response_type=code in the authorize URL below.
            setRedirectUrl("https://api.service.example/api/auth/login/social/tvfit/callback")
            setRedirectParamKey("code")

            // Requests an authorization code with read scopes for email address and subscriptions,
            // and a fixed state value of 1.
            loadUrl("https://rest-api.supapass.com/idp/authorize?response_type=code&client_id=YOUR_CLIENT_ID&scope=emailAddress:read%20subscriptions:read&redirect_uri=https://api.service.example/api/auth/login/social/tvfit/callback&state=1")
        }
    }
}
