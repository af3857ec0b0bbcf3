/*
 * Hosts the sign-in and sign-up flow in a single container and swaps fragments in reaction to
 * AuthViewModel LiveData events. onCreate binds views, gets the view model, reads the start mode,
 * puts the root fragment in place, attaches every observer and only then calls init. Later events
 * either push another auth fragment onto the back stack or leave for the next screen, calling
 * finishAffinity. Back presses depend on the start mode, which decides the root fragment.
 */
package com.mitano.connect.view.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.exerciseLibrary.ExerciseLibraryStatus;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity;
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity;
import com.mitano.connect.view.activity.home.MainActivity;
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity;
import com.mitano.connect.view.fragment.auth.SignInEmailFragment;
import com.mitano.connect.view.fragment.auth.SignInFragment;
import com.mitano.connect.view.fragment.auth.SignUpEmailFragment;
import com.mitano.connect.view.fragment.auth.SignUpFragment;
import com.mitano.connect.view.fragment.auth.SignUpWithTruFusionFragment;
import com.mitano.connect.view.fragment.auth.oauth.AuthViaSmartProteinFragment;
import com.mitano.connect.view.fragment.auth.oauth.AuthViaTvFitFragment;
import com.mitano.connect.viewmodel.auth.AuthViewModel;

public class AuthActivity extends SocAuthActivity {

    /**
     * Intent extra key: when true, the activity opens on sign-up instead of sign-in, and sign-up
     * becomes the root fragment for back handling.
     */
    public static final String KEY_OPEN_SIGN_UP = "open.sign.up";

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.fullProgressBar)
    FrameLayout fullProgressBar;

    private AuthViewModel authViewModel;
    private String tag;
    private boolean isSignUpStarter = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_acivity_onboarding);
        ButterKnife.bind(this);
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        // Must be read before setupViews and before any back press, because both choose their
        // fragment from this flag.
        isSignUpStarter = getIntent().getBooleanExtra(KEY_OPEN_SIGN_UP, false);
        setupViews();
        initObservers();
        authViewModel.init();
    }

    private void setupViews() {
        if (isSignUpStarter) {
            // The first fragment goes in without animation, but it is still added to the back
            // stack. This is why onBackPressed finishes the activity on the root fragment instead
            // of popping it and leaving the container empty.
            replaceFragmentInBackStackWithAnimation(R.id.container, SignUpFragment.newInstance(), SignUpFragment.class.getCanonicalName(), false);
        } else {
            replaceFragmentInBackStackWithAnimation(R.id.container, SignInFragment.newInstance(), SignInFragment.class.getCanonicalName(), false);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // On the root fragment, back closes the activity. For a sign-up starter, SignInFragment is
        // not root, so back from it falls through to the default handling.
        if (isRootFragment(fragment)) {
            super.finish();
        } else {
            // The email screens are popped at once; any other fragment gets the default back
            // handling.
            if (fragment instanceof SignInEmailFragment || fragment instanceof SignUpEmailFragment) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                super.onBackPressed();
            }
        }
    }

    private Boolean isRootFragment(Fragment fragment) {
        if (isSignUpStarter) {
            return fragment instanceof SignUpFragment;
        } else {
            return fragment instanceof SignInFragment;
        }
    }

    /**
     * The boolean payloads of the screen-switch events are ignored, so any emission performs the
     * switch. Each fragment pushed from here slides in and is added to the back stack under its
     * class name.
     */
    private void initObservers() {
        authViewModel.isShouldShowSignUpEmail().observe(this, isShouldShow ->
                replaceFragmentInBackStackWithAnimation(R.id.container, SignUpEmailFragment.newInstance(),
                        SignUpEmailFragment.class.getCanonicalName(), true));
        authViewModel.isShouldShowSignInScreen().observe(this, isShouldShow ->
                replaceFragmentInBackStackWithAnimation(R.id.container, SignInFragment.newInstance(),
                        SignInFragment.class.getCanonicalName(), true));
        authViewModel.isShouldShowSignUpScreen().observe(this, isShouldShow ->
                replaceFragmentInBackStackWithAnimation(R.id.container, SignUpFragment.newInstance(),
                        SignUpFragment.class.getCanonicalName(), true));
        authViewModel.getOnSignUpViaTruFusionClicked().observe(this, isShouldShow ->
                replaceFragmentInBackStackWithAnimation(R.id.container, new SignUpWithTruFusionFragment(),
                        SignUpWithTruFusionFragment.class.getCanonicalName(), true));
        authViewModel.isShouldShowSignInEmail().observe(this, isShouldShow ->
                replaceFragmentInBackStackWithAnimation(R.id.container, SignInEmailFragment.newInstance(),
                        SignInEmailFragment.class.getCanonicalName(), true));
        // Opens the web view in the same container, so back returns to the auth fragment below it.
        authViewModel.getOpenWebViewFragment().observe(this, url -> openWebViewFragment(url, tag));
        authViewModel.getOnFacebookAuthBtnClicked().observe(this, isShouldShow -> performFacebookLogin());
        authViewModel.getFullProgressVisibilityLD().observe(this, isShown -> fullProgressBar.setVisibility(isShown ? View.VISIBLE : View.GONE));
        // After sign-up succeeds, the permission screen starts and finishAffinity closes this
        // task's activities, so back cannot return to auth.
        authViewModel.getRnetworkSignUpSuccessLD().observe(this, rnetworkSignUpSuccess -> {
            startActivity(new Intent(this, PostAuthPermissionActivity.class));
            finishAffinity();
        });
        authViewModel.getOnAuthViaTvFitClicked().observe(this, isClicked -> openAuthViaTvFitBottomSheet());

        authViewModel.getOnAuthViaSmartProteinClicked().observe(this, aBoolean -> openAuthViaSmartProteinBottomSheet());
        authViewModel.getOpenAddAdditionalProfileDataScreenLD().observe(this, this::openAddAdditionalInfoScreen);
        // Routing on the exercise library status is the normal way out of this screen once
        // authorisation completes.
        authViewModel.getLibraryStatusLiveData().observe(this, this::handleLibraryStatus);
        authViewModel.getMessageLD().observe(this, errorMessage -> Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show());
        authViewModel.getOpenTrialScreenLD().observe(this, aBoolean -> openTrial());
    }

    private void openTrial() {
        Intent intent = new Intent(this, TrialSubscriptionActivity.class);
        // The receiving activity must read this extra under the same literal key.
        intent.putExtra("is.opened.from.post.login.flow", true);
        startActivity(intent);
        // Called right after startActivity, so the trial screen slides in from the top while this
        // one does not animate out.
        overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
        finishAffinity();
    }


    private void openAuthViaTvFitBottomSheet() {
        AuthViaTvFitFragment fragment = new AuthViaTvFitFragment();
        fragment.show(getSupportFragmentManager(), fragment.getClass().getCanonicalName());
    }


    private void openAuthViaSmartProteinBottomSheet() {
        AuthViaSmartProteinFragment fragment = new AuthViaSmartProteinFragment();
        fragment.show(getSupportFragmentManager(), fragment.getClass().getCanonicalName());
    }


    private void openAddAdditionalInfoScreen(ProfileData profileData) {
        Intent intent = new Intent(this, AddAdditionalProfileDataActivity.class);
        // ProfileData goes into the intent as an extra, so it has to match one of putExtra's
        // Parcelable or Serializable overloads.
        intent.putExtra("key.profile.data", profileData);
        startActivity(intent);
        finishAffinity();
    }

    private void handleLibraryStatus(ExerciseLibraryStatus exerciseLibraryStatus) {
        // Only STATUS_UPDATED goes straight to the main screen. Every other status opens the
        // download screen first, and both paths close the auth task behind them.
        if (exerciseLibraryStatus.getExerciseStatus() == ExerciseLibraryStatus.STATUS_UPDATED) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, DownloadExerciseActivity.class));
        }
        finishAffinity();
    }

    @Override
    public void facebookTokenTaken(String token) {
        // The base class handles the token first, then the view model uses it to authorise with
        // the backend.
        super.facebookTokenTaken(token);
        authViewModel.facebookAuthorization(token);
    }
}
