/*
 * Drives the screen that downloads and stores the exercise library. On creation it reads whether
 * it was opened from settings and whether stored preferences report an empty library. It lays out
 * the views to match, subscribes to the view model's LiveData, and starts a download at once in
 * either of those two cases. Save progress from the view model updates the counters, the progress
 * bar and the last exercise's name and icon. A finished save or a confirmed skip leaves the
 * screen: it goes back when opened from settings and opens MainActivity otherwise.
 */
package com.mitano.connect.view.activity.downloadExercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.view.activity.base.BaseActivity;
import com.mitano.connect.view.activity.home.MainActivity;
import com.mitano.connect.viewmodel.exerciseLibrary.DownloadExerciseViewModel;

import java.util.List;

public class DownloadExerciseActivity extends BaseActivity
        implements AlertDialogManager.SkipClickListener {

    /**
     * Intent extra key for a boolean; when the extra is absent, openedFromSettings stays false.
     */
    public static final String KEY_OPENED_FROM_SETTINGS = "key.opened.from.settings";

    @BindView(R.id.skipTv)
    TextView skipTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.exerciseIcon)
    ImageView exerciseIcon;
    @BindView(R.id.exerciseName)
    TextView exerciseName;
    @BindView(R.id.exerciseSavedCounter)
    TextView exerciseSavedCounter;
    @BindView(R.id.exerciseTotalCounter)
    TextView exerciseTotalCounter;
    @BindView(com.longtailvideo.jwplayer.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.downloadingLayer)
    LinearLayout downloadingLayer;
    @BindView(R.id.startDownloadLayer)
    LinearLayout startDownloadLayer;
    @BindView(R.id.retryTv)
    TextView retryTv;
    @BindView(R.id.centerProgressBar)
    ProgressBar centerProgressbar;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    /**
     * Upper bound for save progress, set when the exercise list arrives and applied to the bar
     * again when leaving the screen.
     */
    private int totalCount;
    /**
     * Read once in onCreate; later changes to the preference are not seen by this screen.
     */
    private boolean isLibraryEmpty;
    private boolean openedFromSettings = false;

    private DownloadExerciseViewModel downloadExerciseViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download_exercise_layout);
        ButterKnife.bind(this);

        downloadExerciseViewModel = ViewModelProviders.of(this).get(DownloadExerciseViewModel.class);

        // Both flags must be read before setupViews and forceDownloadLibrary, which branch on
        // them.
        getDataFromIntent();
        checkLibraryState();

        setupViews();
        // Observers are registered before any forced download starts, so the screen is already
        // observing when the download is requested.
        initObservers();
        forceDownloadLibrary();
    }

    private void getDataFromIntent() {
        if (getIntent().hasExtra(KEY_OPENED_FROM_SETTINGS)) {
            openedFromSettings = getIntent().getBooleanExtra(KEY_OPENED_FROM_SETTINGS, false);
        }
    }

    private void forceDownloadLibrary() {
        // If a library is already stored and the screen was not opened from settings, the user
        // must tap the download button instead.
        if (isLibraryEmpty || openedFromSettings) {
            clickBtnDownload();
        }
    }

    private void initObservers() {
        downloadExerciseViewModel.getExerciseListLiveData()
                .observe(this, this::handleExerciseList);

        // A failed download shows the server's message and offers a retry.
        downloadExerciseViewModel.getExerciseListErrorLiveData()
                .observe(this, aBoolean -> retryTv.setVisibility(View.VISIBLE));
        // Any message posted by the view model appears as a short toast.
        downloadExerciseViewModel.getMessageLD()
                .observe(this, message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        downloadExerciseViewModel.getChangeSavedItemInfoLiveData()
                .observe(this, this::changeLastExerciseInfo);

        // Each saved-count update sets both the numeric counter and the progress bar to the same
        // value.
        downloadExerciseViewModel.getChangeSavedItemCountLiveData()
                .observe(this, this::changeSavingProgress);
        // The emitted value is not inspected; any emission leaves the screen the same way a
        // confirmed skip does.
        downloadExerciseViewModel.getSavingFinishedLiveData()
                .observe(this, isFinished -> onSkipDownloading());

        downloadExerciseViewModel.getIsLibraryLoadLiveData()
                .observe(this, isShow -> centerProgressbar.setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    private void setupViews() {
        // When a download will be forced, the progress layer and first-time title show from the
        // start, so the start button is not displayed first.
        changeDownloadingLayer(openedFromSettings || isLibraryEmpty);
        changeTitle(openedFromSettings || isLibraryEmpty);
        ivBack.setVisibility(openedFromSettings ? View.VISIBLE : View.GONE);
    }

    private void changeTitle(boolean isFirstTimeDownload) {
        titleTv.setText(isFirstTimeDownload ? "One more thing…" : "Update needed");
    }

    private void changeDownloadingLayer(boolean isShowProgressLayer) {
        // INVISIBLE keeps the start layer's space in the layout while it is hidden, but GONE
        // removes the downloading layer from the layout entirely.
        startDownloadLayer.setVisibility(isShowProgressLayer ? View.INVISIBLE : View.VISIBLE);
        downloadingLayer.setVisibility(isShowProgressLayer ? View.VISIBLE : View.GONE);
    }

    private void changeLastExerciseInfo(Exercise exercise) {
        exerciseName.setText(exercise.getName());
        Glide.with(this)
                .load(exercise.getIconOrange())
                .into(exerciseIcon);
    }

    /**
     * With 10 exercises, the bar maximum becomes 20, the total label reads / 20 and the counter
     * resets to 0 before saving starts.
     */
    private void handleExerciseList(List<Exercise> exercises) {
        totalCount = exercises.size() * 2;//each exercise counts twice in the progress

        // Skip is offered only on the first-run path; from settings the user leaves through the
        // back icon.
        skipTv.setVisibility(openedFromSettings ? View.GONE : View.VISIBLE);
        progressBar.setMax(totalCount);
        exerciseTotalCounter.setText(" / " + totalCount);
        changeSavingProgress(0);
        // Saving starts only after the total and the progress are reset, so later counts are
        // measured against the new maximum.
        downloadExerciseViewModel.performSaveExerciseLibrary(this);
    }

    private void changeSavingProgress(int savedCount) {
        exerciseSavedCounter.setText(String.valueOf(savedCount));
        progressBar.setProgress(savedCount);
    }

    private void checkLibraryState() {
        isLibraryEmpty = CorePreferencesImpl.getPreferences().isExerciseLibraryEmpty();
    }

    /**
     * Also called by forceDownloadLibrary and clickRetry; it switches to the progress layer and
     * first-time title before requesting the exercises.
     */
    @OnClick(R.id.downloadBtn)
    public void clickBtnDownload() {
        changeDownloadingLayer(true);
        changeTitle(true);
        downloadExerciseViewModel.getAllExercises();
    }

    @OnClick(R.id.skipTv)
    public void clickSkip() {
        AlertDialogManager alertDialogManager = new AlertDialogManager();
        alertDialogManager.showSkipDownloadingDialog(this, this);
    }

    @OnClick(R.id.ivBack)
    public void clickBackBtn() {
        // The back icon is visible only when opened from settings, and this check also leaves the
        // tap inert otherwise.
        if (openedFromSettings) {
            AlertDialogManager alertDialogManager = new AlertDialogManager();
            alertDialogManager.showSkipDownloadingDialog(this, this);
        }
    }

    /**
     * Reached from the skip dialog callback and from the saving-finished observer.
     */
    @Override
    public void onSkipDownloading() {
        progressBar.setMax(totalCount);
        if (openedFromSettings) {
            onBackPressed();
        } else {
            startActivityWithFinishAffinity(MainActivity.class);
        }
    }

    @OnClick(R.id.retryTv)
    public void clickRetry() {
        // The retry link is hidden before the new attempt, so it shows again only if another error
        // is posted.
        retryTv.setVisibility(View.GONE);
        clickBtnDownload();
    }
}
