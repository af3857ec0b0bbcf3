/*
 * Lets a returning user sign in with email and password, with a live greeting and approval state
 * on the email field and a sign-in button whose look follows field validity. Typing and focus
 * events arrive through the view binding, run the shared helpers on SignUpEmailFragment and end in
 * checkIsAllFieldsValid, which re-tests both fields and updates the button. The click hands the
 * trimmed email and password to the activity-scoped AuthViewModel. LiveData observers for loading,
 * success and error are attached only when loadContent runs, not in onCreateView.
 */
package com.mitano.connect.view.fragment.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.mitano.connect.R;
import com.mitano.connect.utils.ValidationUtils;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.auth.AuthViewModel;

public class SignInEmailFragment extends BaseTransactionAnimationFragment {
    @BindView(R.id.etSignUpEmail)
    EditText etEmail;
    @BindView(R.id.etSignUpPassword)
    EditText etPassword;
    @BindView(R.id.tvSignUpEmail)
    TextView tvSignUpEmail;
    @BindView(R.id.tvTacPrivacyPolicy)
    TextView tvTacPrivacyPolicy;
    @BindView(R.id.btnSignInEmail)
    Button btnSignIn;
    @BindView(R.id.ivApprovedEmail)
    ImageView ivApprovedEmail;
    @BindView(R.id.tvClickableBottom)
    TextView tvBottomSignIn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Taken from the activity's ViewModel scope, so this screen shares one AuthViewModel, and its
     * LiveData, with the other auth screens of the same activity.
     */
    private AuthViewModel authViewModel;

    public static SignInEmailFragment newInstance() {
        return new SignInEmailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_sign_in_email, container, false);
        // Binding must come before setupViews, which writes to the bound tvBottomSignIn field.
        ButterKnife.bind(this, root);
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        setupViews();
        return root;
    }

    @Override
    public void loadContent() {
        // Until the base class calls this, loading, success and error emissions are not observed
        // by this fragment.
        initObservers();
    }

    @OnClick(R.id.btnSignInEmail)
    public void onSignInClick() {
        // Both values are trimmed but not validated here, so a tap is passed on whatever the
        // fields hold.
        String email =  etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        authViewModel.handleSignInEmailClick(email, password);
    }

    @OnClick(R.id.forgotPasswordTV)
    public void onForgotPasswordClick() {
        // Leaves the app: the intent from IntentActionUtils opens the password reset page in a
        // browser.
        startActivity(IntentActionUtils.openLinkInBrowser("https://fitapp.example/reset-password"));
    }

    @OnClick(R.id.ivBack)
    public void onBackPressed() {
        // The keyboard is hidden before the activity's back handling, while this fragment's field
        // still has the window token.
        hideKeyboardFrom(getContext(), etEmail);
        getActivity().onBackPressed();
    }

    @OnTextChanged(value = R.id.etSignUpEmail, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChangedEmail() {
        // Minimum length 4 applies to the trimmed email, and the label gets the greeting text; see
        // updateOnTextChanged.
        updateOnTextChanged(ivApprovedEmail, tvSignUpEmail, etEmail, 4, getLocalPartEmail());

    }

    @OnTextChanged(value = R.id.etSignUpPassword, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChangedPassword() {
        // The button state is refreshed only when the trimmed password itself passes
        // ValidationUtils; an invalid password leaves it as it was.
        if (ValidationUtils.isPasswordValid(etPassword.getText().toString().trim())) {
            checkIsAllFieldsValid();
        }
    }

    @OnFocusChange(R.id.etSignUpEmail)
    public void onEmailFocusChanged(boolean hasFocus) {
        // Both gaining and losing focus re-run the email check, with hasFocus passed on for the
        // empty-field case.
        validateEmail(hasFocus);
    }

    @OnFocusChange(R.id.etSignUpPassword)
    public void onPasswordFocusChanged(boolean hasFocus) {
        if (ValidationUtils.isPasswordValid(etPassword.getText().toString().trim())) {
            checkIsAllFieldsValid();
        }
    }

    private void setupViews() {
        // The shared helper makes the "Sign up" part of the sentence clickable with this span,
        // which routes the tap to the view model.
        SignUpEmailFragment.setupBottomClickableText(tvBottomSignIn, "Don't have an account? Sign up", "Sign up", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                authViewModel.onSignUpClicked();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and colours the span white to match the
                // surrounding text.
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        });
    }

    private String getLocalPartEmail() {
        if (!TextUtils.isEmpty(etEmail.getText())) {
            if (etEmail.getText().toString().trim().contains("@")) {
                String email = etEmail.getText().toString();
                return "Welcome back " + email.substring(0, email.indexOf("@"));
            } else {
                return "Welcome back " + etEmail.getText().toString().trim();
            }
        }
        return "";
    }

    /**
     * An empty trimmed email takes the separate empty-field path; any other text is judged by
     * ValidationUtils and shown with either the greeting or "Please enter a valid email".
     */
    private void validateEmail(boolean hasFocus) {
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            SignUpEmailFragment.handleEmptyTextFocusChanged(hasFocus, tvSignUpEmail, ivApprovedEmail);
        } else {
            SignUpEmailFragment.updateViews(ValidationUtils.isEmailValid(email), getLocalPartEmail(), "Please enter a valid email", tvSignUpEmail, ivApprovedEmail);
        }
    }

    /**
     * Each keystroke hides the approval icon and resets the label; the button is re-checked only
     * once the trimmed text reaches minCharLength, e.g. "a@bc" (4 chars) is checked while "a@b"
     * (3) is not.
     */
    private void updateOnTextChanged(ImageView ivApproved, TextView textView, EditText editText, int minCharLength, String message) {
        ivApproved.setVisibility(View.INVISIBLE);
        textView.setText(message);
        String text = editText.getText().toString().trim();
        if (text.length() >= minCharLength) {
            checkIsAllFieldsValid();
        }
    }

    private void checkIsAllFieldsValid() {
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The button's look is decided by SignUpEmailFragment.updateSignUpButton from the combined
        // result of both validators.
        SignUpEmailFragment.updateSignUpButton(btnSignIn, getContext(), isAllFieldsValid(email, password));
    }

    private boolean isAllFieldsValid(String email, String password) {
        return ValidationUtils.isEmailValid(email)
                && ValidationUtils.isPasswordValid(password);
    }

    private void initObservers() {
        // While loading, blockUi locks the screen and the spinner shows; false reverses both.
        authViewModel.isShowLoadingSignInEmail().observe(getViewLifecycleOwner(), isLoading -> {
            blockUi(isLoading);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        });

        // The emitted value is not read. Any emission starts a library status check, and its
        // result arrives through getLibraryStatusLiveData, where AuthActivity opens the next
        // screen.
        authViewModel.isSignInEmailSuccess().observe(getViewLifecycleOwner(), isSuccess -> {
            authViewModel.checkLibraryStatus();
        });

        // The emitted value is not read; any emission shows the same short toast.
        authViewModel.isSignInEmailError().observe(getViewLifecycleOwner(), isError -> {
            Toast.makeText(getContext(), "Something wen't wrong, please try again", Toast.LENGTH_SHORT).show();
        });
    }

    @OnClick(R.id.tvTacPrivacyPolicy)
    public void onTermsBtnClick() {
        authViewModel.openWebViewFragment("https://fitapp.example/tc");
    }
}
