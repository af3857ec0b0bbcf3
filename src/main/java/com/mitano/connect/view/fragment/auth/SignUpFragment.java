/*
 * Shows the sign-up choice screen and passes each choice to the activity-scoped AuthViewModel.
 * Facebook and partner buttons start an auth call only when a network connection is available,
 * while email sign-up and the bottom Sign in link go through directly. onCreateView inflates and
 * binds the views, fetches the shared view model and sets the sign-up flag before setting texts
 * and registering observers, because both of those steps use the view model. The observers toggle
 * a progress bar and UI blocking during the social load, show a toast on error and, on success,
 * open the post-auth permission screen.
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

public class SignUpFragment extends BaseTransactionAnimationlessFragment {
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

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_sign_up, container, false);
        ButterKnife.bind(this, view);
        // Scoped to the activity, so other fragments of that activity share this instance and see
        // state set here, such as the sign-up flag.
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
        // Without a connection the tap does nothing, and no message is shown from here.
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            // This screen passes false to each flagged auth call; the TruFusion sign-up screen
            // passes true to the same methods.
            authViewModel.onFacebookAuthBtnClicked(false);
        }
    }

    @OnClick(R.id.btnSignInWithTVFIT)
    public void onSignViaTvFitClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onAuthViaTvFitClicked(false);
        }
    }
    
    @OnClick(R.id.btnSignInWithSmartProtein)
    public void onSignViaSmartProteinClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onAuthViaSmartProteinClicked(false);
        }
    }

    @OnClick(R.id.btnSignInWithTruFusion)
    public void onSignViaTruFusionClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            // Uses a separate sign-up method that takes no flag.
            authViewModel.onSignUpViaTruFusionClicked();
        }
    }

    @OnClick(R.id.tvSignUpEmail)
    public void onEmailSignUpClicked() {
        // Email sign-up skips the connection check that the other buttons make.
        authViewModel.onSignUpEmailClicked(false);
    }

    private void setupViews() {
        tvSignUpEmail.setText("Sign up with email");
        btnFb.setText("Continue with Facebook");
        btnTvFit.setText("TV.FIT Member");
        tvMiddle.setVisibility(View.VISIBLE);
        // Only the "Sign in" part of the sentence is clickable. The span draws it white with no
        // underline and sends the tap to onSignInClicked.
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
        // Observed with the view's lifecycle owner, so updates stop once the view is destroyed and
        // never reach unbound views.
        authViewModel.isShowLoadingFacebook().observe(getViewLifecycleOwner(), isLoading -> {
            blockUi(isLoading);
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift while
            // loading toggles.
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        });

        // The toast appears on every emission; the emitted value is not checked.
        authViewModel.isSocialError().observe(getViewLifecycleOwner(), isError -> Toast.makeText(getContext(), "Something wen't wrong, please try again", Toast.LENGTH_SHORT).show());

        authViewModel.isSocialSuccess().observe(getViewLifecycleOwner(), isSuccess -> {
            if (isSuccess) {
                startActivity(new Intent(getActivity(), PostAuthPermissionActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // cannot return to the sign-up screens.
                getActivity().finishAffinity();
            }
        });
    }
}
