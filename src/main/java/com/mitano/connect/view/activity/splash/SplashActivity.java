/*
 * Splash screen that stores first-run values and then waits for view-model events to decide which
 * screen to open, finishing itself on the way out. onCreate gets two view models, records a device
 * id and a first-open time, and registers observers. From onStart, Branch.io session results reach
 * SplashViewModel, which emits navigation events. For logged-in users with a connection,
 * CheckExerciseLibraryViewModel reports whether the exercise library is current, which picks
 * between the main screen and the download screen. The observers send the user to the intro video,
 * sign-up, main, download or trial screen.
 */
package com.mitano.connect.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exerciseLibrary.ExerciseLibraryStatus;
import com.mitano.connect.modules.branchIo.BranchIoSessionManager;
import com.mitano.connect.modules.branchIo.BranchIoSessionResult;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.utils.NotificationUtils;
import com.mitano.connect.view.activity.auth.AuthActivity;
import com.mitano.connect.view.activity.base.BaseActivity;
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity;
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity;
import com.mitano.connect.view.activity.home.MainActivity;
import com.mitano.connect.view.activity.introVideo.IntroVideoActivity;
import com.mitano.connect.viewmodel.exerciseLibrary.CheckExerciseLibraryViewModel;
import com.mitano.connect.viewmodel.splash.SplashViewModel;

import java.util.UUID;

public class SplashActivity extends BaseActivity implements BranchIoSessionManager.BranchIoSessionListener {

    private CheckExerciseLibraryViewModel exerciseLibraryViewModel;
    private CorePreferencesImpl preferences;
    private SplashViewModel splashViewModel;
    private BranchIoSessionManager branchIoSessionManager;

    /**
     * Preferences are fetched in the constructor, so they are ready before onCreate runs
     * initDeviceId and initFirstOpen.
     */
    public SplashActivity() {
        preferences = CorePreferencesImpl.getPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_splash);
        exerciseLibraryViewModel = ViewModelProviders.of(this).get(CheckExerciseLibraryViewModel.class);
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);

        enableFullScreenActivity();
        initDeviceId();
        initFirstOpen();
        initObservers();
        checkIntentForNotification();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new manager is built on every onStart with this activity as its listener; its results
        // come back through branchIoSessionResult.
        branchIoSessionManager = new BranchIoSessionManager(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CutoutsUtils.getInstance().initCutoutParams(this);
    }

    @Override
    public void branchIoSessionResult(BranchIoSessionResult result) {
        splashViewModel.handleBranchIoSession(result, this);
    }

    private void initObservers() {
        // Bound to this activity's lifecycle, so events are delivered only while it is started and
        // the observers are dropped when it is destroyed.
        exerciseLibraryViewModel.getLibraryStatusErrorLiveData().observe(this, unit -> handleLibraryStatusError());
        exerciseLibraryViewModel.getLibraryStatusLiveData().observe(this, this::handleLibraryStatus);

        // The common-flow and Branch program events both use openNextActivity, while the
        // invitation and network events both open sign-up.
        splashViewModel.getNavigateToCommonFlow().observe(this, unit -> openNextActivity());
        splashViewModel.getBranchInvitationLD().observe(this, unit -> openSignUpFlow());
        splashViewModel.getBranchWorkoutDetailsLD().observe(this, unit -> openActivityBaseOnLoginProgress());
        splashViewModel.getBranchProgramLD().observe(this, unit -> openNextActivity());
        splashViewModel.getBranchRNetworkLD().observe(this, unit -> openSignUpFlow());
        splashViewModel.getOpenTrialScreenLD().observe(this, unit -> openTrial());
        splashViewModel.getNeedAppUpdateLD().observe(this, unit -> LocalBroadcastManager.sendAppUpdateIsRequiredEvent(this));
    }

    /**
     * A logged-in user goes through the library check; a user whose auth flow ended without
     * logging in is passed back to the view model, which may emit a further event; anyone else
     * gets the intro video, which clears the task.
     */
    private void openNextActivity() {
        if (preferences.isUserLoggedIn()) {
            startFlowForLoggedInUser();
        } else if (preferences.isSupapassAuthFlowEnded()) {
            splashViewModel.userNotFinishedAdditionInfoFlow();
        } else {
            startActivityWithFinishAffinity(IntroVideoActivity.class);
        }
    }

    private void checkIntentForNotification() {
        NotificationUtils.checkBackgroundNotification(getIntent());
    }

    private void startFlowForLoggedInUser() {
        // Online, the result comes back later through handleLibraryStatus or
        // handleLibraryStatusError; offline, the check is skipped and the main screen opens at
        // once.
        if (NetworkUtils.isConnectionAvailable(this)) {
            exerciseLibraryViewModel.checkLibraryStatus();
        } else {
            openActivityBaseOnLoginProgress();
            finish();
        }
    }

    private void handleLibraryStatusError() {
        // A status error moves on as the offline start does, whether or not there is a connection.
        openActivityBaseOnLoginProgress();
    }

    private void handleLibraryStatus(ExerciseLibraryStatus status) {
        // Any status other than STATUS_UPDATED opens the download screen, and this activity
        // finishes in both cases.
        if (status.getExerciseStatus() == ExerciseLibraryStatus.STATUS_UPDATED) {
            openActivityBaseOnLoginProgress();
        } else {
            startActivity(DownloadExerciseActivity.class);
        }
        finish();
    }

    private void openActivityBaseOnLoginProgress() {
        startActivityWithFinishAffinity(MainActivity.class);
    }

    private void openSignUpFlow() {
        Intent intent = new Intent(this, AuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("open.sign.up", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void initDeviceId() {
        // The id is made only when it is missing or empty, so one random UUID stays for later
        // launches.
        if (TextUtils.isEmpty(preferences.getDeviceId())) {
            preferences.setDeviceId(UUID.randomUUID().toString());
        }
    }

    private void initFirstOpen() {
        // Zero means not yet recorded; the time is stored in seconds, e.g. 1234567 ms becomes
        // 1234.
        if (preferences.getTimeOfFirstOpen() == 0L) {
            long timeOfFirstOpen = System.currentTimeMillis() / 1000;
            preferences.setTimeOfFirstOpen(timeOfFirstOpen);
        }
    }

    private void openTrial() {
        Intent intent = new Intent(this, TrialSubscriptionActivity.class);
        intent.putExtra("is.opened.from.post.login.flow", true);
        startActivity(intent);
        // The trial screen slides in with swipe_top_enter while the splash screen uses no exit
        // animation.
        overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
        finish();
    }

}
