/*
 * Shows a sign-up choice screen for the TruFusion path and routes each choice to the
 * activity-scoped AuthViewModel. It passes true to the Facebook, TV.FIT and email calls, where the
 * general sign-up screen passes false. Setup follows the same order as that screen: inflate the
 * TruFusion layout, bind views, fetch the shared view model and set the sign-up flag, then set
 * texts and register observers. Observers block the UI and show progress while the social login
 * loads, toast on error, and on success open the post-auth permission screen and clear the task.
 */
package com.mitano.connect.view.fragment.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.mitano.connect.R;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationlessFragment;
import com.mitano.connect.viewmodel.auth.AuthViewModel;

public class SignUpWithTruFusionFragment extends BaseTransactionAnimationlessFragment {

    public static final String KEY_IS_FROM_TRUFUSION_FLOW = "key.is.from.trufusion.flow";

    @BindView(R.id.btnSignUpFb)
    MaterialButton btnFb;
    @BindView(R.id.btnSignInWithTVFIT)
    MaterialButton btnTvFit;
    @BindView(R.id.tvClickableBottom)
    TextView tvBottom;
    @BindView(R.id.tvSignUpEmail)
    MaterialButton tvSignUpEmail;
    @BindView(R.id.tvMiddle)
    TextView tvMiddle;
    @BindView(R.id.tvTacPrivacyPolicy)
    TextView tvTacPrivacyPolicy;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.signInProgress)
    ProgressBar progressBar;

    private AuthViewModel authViewModel;

    public static SignUpWithTruFusionFragment newInstance() {
        return new SignUpWithTruFusionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sign_up_with_tru_fusion, container, false);
        ButterKnife.bind(this, view);
        // Activity scope makes this the same view model instance the activity's other fragments
        // use, so the sign-up flag set next is shared with them.
        authViewModel = ViewModelProviders.of(requireActivity()).get(AuthViewModel.class);
        authViewModel.setIsFromSignUpFlow(true);
        setupViews();
        initObservers();
        return view;
    }

    @OnClick(R.id.ivBack)
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btnSignUpFb)
    public void onFbSignInClicked() {
        // With no connection the tap is ignored and no message is shown.
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            // true marks the call as coming from this TruFusion screen; the general screen passes
            // false.
            authViewModel.onFacebookAuthBtnClicked(true);
        }
    }

    @OnClick(R.id.btnSignInWithTVFIT)
    public void onSignViaTvFitClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onAuthViaTvFitClicked(true);
        }
    }

    @OnClick(R.id.tvSignUpEmail)
    public void onEmailSignUpClicked() {
        // No connection check here, unlike the social and partner buttons.
        authViewModel.onSignUpEmailClicked(true);
    }

    private void setupViews() {
        tvSignUpEmail.setText("Sign up with email");
        btnFb.setText("Continue with Facebook");
        btnTvFit.setText("TV.FIT Member");
        tvMiddle.setVisibility(View.VISIBLE);
        // Reuses the static helper from SignUpEmailFragment, which makes only the "Sign in" part
        // clickable. The span draws it white without an underline.
        SignUpEmailFragment.setupBottomClickableText(tvBottom, "Already have an account? Sign in", "Sign in", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                authViewModel.onSignInClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        });
        authViewModel.setupTacAndPrivacyPolicy(tvTacPrivacyPolicy);
    }

    private void initObservers() {
        // Tied to the view lifecycle, so callbacks stop after the view is destroyed. INVISIBLE
        // keeps the bar's space so the layout stays put.
        authViewModel.isShowLoadingFacebook().observe(getViewLifecycleOwner(), isLoading -> {
            blockUi(isLoading);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        });

        // Shows the toast on every emission; the emitted value is not read.
        authViewModel.isSocialError().observe(getViewLifecycleOwner(), isError -> Toast.makeText(getContext(), "Something wen't wrong, please try again", Toast.LENGTH_SHORT).show());

        authViewModel.isSocialSuccess().observe(getViewLifecycleOwner(), isSuccess -> {
            if (isSuccess) {
                startActivity(new Intent(getActivity(), PostAuthPermissionActivity.class));
                // finishAffinity closes this activity and those beneath it in the task, so Back
                // cannot return to sign-up after success.
                getActivity().finishAffinity();
            }
        });
    }
}
