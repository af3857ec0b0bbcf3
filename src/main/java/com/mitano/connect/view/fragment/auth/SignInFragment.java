/*
 * Offers the sign-in choices: email, which moves on through AuthViewModel, and external account
 * providers, each started by a view-model call with a false flag. setupViews relabels the layout's
 * texts for sign-in and hides one provider button. Observers are attached during onCreateView, so
 * loadContent has nothing to do. The shared observers for loading, error and success drive the
 * spinner, a toast and the library status check.
 */
package com.mitano.connect.view.fragment.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.mitano.connect.R;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.auth.AuthViewModel;

public class SignInFragment extends BaseTransactionAnimationFragment {
    @BindView(R.id.btnSignInWithTruFusion)
    MaterialButton btnSignInWithTruFusion;
    @BindView(R.id.tvTermsBottom)
    TextView tvTermsBottom;
    @BindView(R.id.tvSignUpEmail)
    MaterialButton tvSignInEmail;
    @BindView(R.id.btnSignUpFb)
    MaterialButton btnFb;
    @BindView(R.id.btnSignInWithTVFIT)
    MaterialButton btnTvFit;
    @BindView(R.id.tvClickableBottom)
    TextView tvBottom;
    @BindView(R.id.tvSignUp)
    TextView tvTitle;
    @BindView(R.id.signInProgress)
    ProgressBar progressBar;
    @BindView(R.id.tvTacPrivacyPolicy)
    TextView termsBtn;

    private AuthViewModel authViewModel;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_sign_in, container, false);
        ButterKnife.bind(this, root);
        // requireActivity throws if the fragment is detached, rather than passing null to the
        // provider.
        authViewModel = ViewModelProviders.of(requireActivity()).get(AuthViewModel.class);
        setupViews();
        // Observers are registered here, not in loadContent, so they are active as soon as the
        // view exists.
        initObservers();
        return root;
    }

    @Override
    public void loadContent() {

    }

    @OnClick(R.id.tvSignUpEmail)
    public void onSignInEmailClicked() {
        authViewModel.onSignInEmailClicked();
    }

    /**
     * Opens the terms page inside the app through the view model's web view route.
     */
    @OnClick(R.id.tvTermsBottom)
    public void onTermsBottomClicked() {
        authViewModel.openWebViewFragment("https://fitapp.example/tc");
    }

    @OnClick(R.id.btnSignUpFb)
    public void onFbSignInClicked() {
        // Without a connection the click does nothing in this handler.
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onFacebookAuthBtnClicked(false);
        }
    }

    @OnClick(R.id.btnSignInWithTVFIT)
    public void onSignViaTvFitClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onAuthViaTvFitClicked(false);
        }
    }

    @OnClick(R.id.btnSignInWithTruFusion)
    public void onSignViaSmartProteinClicked() {
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            authViewModel.onAuthViaSmartProteinClicked(false);
        }
    }

    /**
     * Rewrites the layout's default texts for the sign-in flow and hides the TruFusion button, so
     * only email and the remaining providers are offered.
     */
    private void setupViews() {
        tvTermsBottom.setVisibility(View.VISIBLE);
        tvSignInEmail.setText("Log in with email");
        btnSignInWithTruFusion.setVisibility(View.GONE);
        tvTitle.setText("Sign in");
        btnFb.setText("Log in with Facebook");
        btnTvFit.setText("TV.FIT Member");
        // Same clickable "Sign up" span setup as the email sign-in screen, leading to the sign-up
        // flow.
        SignUpEmailFragment.setupBottomClickableText(tvBottom, "Don't have an account? Sign up", "Sign up", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                authViewModel.onSignUpClicked();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        });
        termsBtn.setText("Welcome back!");
    }

    private void initObservers() {
        // The loading flag drives both blockUi and spinner visibility; false restores input and
        // hides the spinner.
        authViewModel.isShowLoadingFacebook().observe(getViewLifecycleOwner(), isLoading -> {
            blockUi(isLoading);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        });

        // The error value is not read; every emission shows the same toast.
        authViewModel.isSocialError().observe(getViewLifecycleOwner(), isError -> {
            Toast.makeText(getContext(), "Something wen't wrong, please try again", Toast.LENGTH_SHORT).show();
        });

        // The emitted value is not read. Any emission starts the library status check, and its
        // result arrives through getLibraryStatusLiveData, where AuthActivity opens the next
        // screen.
        authViewModel.isSocialSuccess().observe(getViewLifecycleOwner(), isSuccess -> {
            authViewModel.checkLibraryStatus();
        });
    }
}
