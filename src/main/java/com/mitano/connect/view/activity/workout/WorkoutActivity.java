/*
 * Runs the workout recording screen. It binds three player views (timer header, exercise content,
 * controller) to one shared WorkoutActivityViewModel, then reacts to that view model's LiveData by
 * swapping fragments into containerFragments, toggling overlays and updating the views. onCreate
 * registers the observers before it calls the view model's init. A repeat-workout intent first
 * shows a three-step countdown intro. Timer catch-up state (last tick value and timestamp, pause
 * flag, photo URI) lives in fields, is saved across recreation and is advanced on resume. Location
 * tracking runs as a service that starts and stops on view model signals, and location fixes come
 * back through a local broadcast subscription.
 */
package com.mitano.connect.view.activity.workout;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mitano.connect.R;
import com.mitano.connect.enums.PreviewType;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.modules.locationTracker.LocationTrackerServiceProvider;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.utils.consts.ApplicationConstants;
import com.mitano.connect.utils.consts.ApplicationPermissions;
import com.mitano.connect.view.activity.base.BaseActivity;
import com.mitano.connect.view.activity.home.MainActivity;
import com.mitano.connect.view.fragment.exercise.AddExerciseFragment;
import com.mitano.connect.view.fragment.exercise.EditExerciseFragment;
import com.mitano.connect.view.fragment.workout.WorkoutFilterFragment;
import com.mitano.connect.view.fragment.workout.WorkoutResultsFragment;
import com.mitano.connect.view.fragment.workout.WorkoutReviewFragment;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerContentView;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerControllerView;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class WorkoutActivity extends BaseActivity implements WorkoutPlayerTimerView.WorkoutPlayerTimerViewListener {

    //region Variables declaration
    public static final int REQUEST_CAMERA_PERMISSION = 68;
    /**
     * onActivityResult reacts to this code only when the result is RESULT_OK, handing the photoUri
     * field to the view model.
     */
    public static final int REQUEST_TAKE_IMAGE = 361;
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; a value written under one key
     * must be read back with the same constant.
     */
    private final static String LAST_TICK_VALUE = "last.tick.value";
    private final static String LAST_TICK_VALUE_TIMESTAMP = "last.tick.value.timestamp";
    private final static String IS_EXERCISE_PAUSED = "exercise.paused.value";
    private final static String PHOTO_URI = "workout.uri.photoFile";

    /**
     * The service class is resolved once per activity instance, so the start and stop intents
     * always name the same class.
     */
    private final Class locationTrackerServiceClass = LocationTrackerServiceProvider.getLocationTrackerServiceClass();
    @BindView(R.id.viewWorkoutTimer)
    WorkoutPlayerTimerView headerView;
    @BindView(R.id.viewWorkoutPlayerContent)
    WorkoutPlayerContentView contentView;
    @BindView(R.id.viewWorkoutPlayerController)
    WorkoutPlayerControllerView controllerView;
    @BindView(R.id.layoutBlackMask)
    FrameLayout layoutBlackMask;
    @BindView(R.id.containerFragments)
    FrameLayout containerFragments;
    @BindView(R.id.layoutRepeatWorkoutIntro)
    ConstraintLayout layoutRepeatWorkout;
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.tvRepeatWorkoutCountDown)
    TextView tvRepeatWorkoutCountDown;
    @BindView(R.id.tvRepeatWorkoutUsername)
    TextView tvRepeatWorkoutUsername;
    @BindView(R.id.tvRepeaetWorkoutTitle)
    TextView tvRepeaetWorkoutTitle;
    @BindView(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.ivBlur)
    ImageView ivBlur;


    private WorkoutActivityViewModel workoutActivityViewModel;
    private AlertDialogManager alertDialogManager;
    /**
     * Offset in seconds that the timer observer adds to the view model's total time; onResume
     * grows it by the whole seconds spent away.
     */
    private long lastTickValue;
    /**
     * Wall-clock milliseconds of the last saved tick; zero means none, and onResume then skips the
     * catch-up entirely.
     */
    private long lastTickTimestamp;
    /**
     * Last value pushed to the header timer: the view model total plus lastTickValue.
     */
    private long lastRecordingTime;
    /**
     * Mirrors the black-mode flag from the view model; it is passed to the workout menu and
     * written to saved state.
     */
    private boolean isExercisePaused;
    /**
     * Starts at 3 and is decremented on each countdown animation repeat, so the label reads 2 and
     * then 1.
     */
    private int countDownValue = 3;
    private AlertDialog menuDialog;
    private Uri photoUri;
    /**
     * One-shot flag set from the view model: when true, the next list emission takes the
     * updateExerciseList path instead of a full adapter refresh, and then the flag clears itself.
     */
    private boolean coldUpdateExerciseList = false;
    /**
     * Updated by an observer; when true, back press finishes the activity without any other
     * checks.
     */
    private boolean isAddExerciseAfterPreworkout;
    /**
     * Created with this activity at field init; no keys are subscribed until initLocationTracking
     * runs.
     */
    private LocalBroadcastManager localBroadcastManager = new LocalBroadcastManager(this);
    //endregion Variables declaration

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_workout);
        // Must come before initViews, because the @BindView fields stay null until they are bound.
        ButterKnife.bind(this);
        enableFullScreenActivity();
        // ViewModelProviders scopes the instance to this activity, so it survives configuration
        // changes and all three player views share it.
        workoutActivityViewModel = ViewModelProviders.of(this).get(WorkoutActivityViewModel.class);
        workoutActivityViewModel.initStarterTimer();
        initViews();
        // Observers are registered before init below, so values that init sets already have
        // listeners attached.
        initObservers();

        Activity previousActivity = null;
        // The repeat extra carries a previous Activity serialized as JSON; without it
        // previousActivity stays null and a normal workout starts.
        if (getIntent() != null && getIntent().getStringExtra("REPEAT_WORKOUT") != null) {
            previousActivity = new Gson().fromJson(getIntent().getStringExtra("REPEAT_WORKOUT"), Activity.class);
        }
        // Must run before setupRepeatWorkoutView, which reads the selected workout type that this
        // call is expected to set. It fails on a null value.
        workoutActivityViewModel.init(this, previousActivity, getIntent());

        // The countdown intro appears only when a previous workout is being repeated.
        if (previousActivity != null) {
            setupRepeatWorkoutView(previousActivity);
            initCountDownAnimation();
        }

        // Restored after init, so the saved tick and photo values replace anything init produced;
        // photoUri is null here unless a URI was saved.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            workoutActivityViewModel.restoreInstanceState(photoUri);
        }
    }

    private void setupRepeatWorkoutView(Activity activity) {
        layoutRepeatWorkout.setVisibility(View.VISIBLE);
        // An empty listener makes the intro overlay consume taps so the player views beneath
        // ignore them; the countdown end clears it again.
        layoutRepeatWorkout.setOnClickListener((v) -> {
        });
        layoutBlackMask.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_onboarding));
        // Name and avatar are filled only when the nested user exists; the avatar also needs image
        // data and an image, otherwise the views keep their layout defaults.
        if (activity.getUser() != null && activity.getUser().getUser() != null) {
            tvRepeatWorkoutUsername.setText(activity.getUser().getUser().getFullname());
            if (activity.getUser().getUser().getImageData() != null &&
                    activity.getUser().getUser().getImageData().getImage() != null) {
                ImageUtils.loadImageByUrlFromNetwork(activity.getUser().getUser().getImageData().getImage().getSmallUrl(), ivUserAvatar);
            }
        }
        // Reads the workout type's current value once instead of observing it, so later type
        // changes do not update this title.
        tvRepeaetWorkoutTitle.setText("Completed a " + workoutActivityViewModel.getSelectedWorkoutType().getValue().getTypeTitle() + " workout");
    }

    private void initCountDownAnimation() {
        // Each run fades from opaque to transparent over 1000 ms; RESTART with a repeat count of 2
        // gives three runs, about three seconds in total, with onAnimationRepeat firing twice.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(2);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the listener lets taps reach the views below again before the view
                // model is told the countdown has ended.
                layoutRepeatWorkout.setOnClickListener(null);
                tvRepeatWorkoutCountDown.setVisibility(View.GONE);
                workoutActivityViewModel.onRepeatCountDownFinished(WorkoutActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Runs only on repeats, so the label goes 3, then 2, then 1, and the end callback
                // follows the third run.
                countDownValue--;
                tvRepeatWorkoutCountDown.setText(String.valueOf(countDownValue));
            }


        });

        tvRepeatWorkoutCountDown.startAnimation(animation);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(LAST_TICK_VALUE, lastTickValue);
        outState.putLong(LAST_TICK_VALUE_TIMESTAMP, lastTickTimestamp);
        outState.putBoolean(IS_EXERCISE_PAUSED, isExercisePaused);
        // The URI is written only when set; restoreState reads it back only if the string is
        // present.
        if (photoUri != null) {
            outState.putString(PHOTO_URI, photoUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored; the photoUri field is used
        // because it survives recreation through saved state.
        if (requestCode == REQUEST_TAKE_IMAGE && resultCode == RESULT_OK) {
            workoutActivityViewModel.onPhotoAdded(photoUri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No saved tick timestamp, so there is nothing to catch up.
        if (lastTickTimestamp == 0)
            return;
        // The int cast applies to the millisecond difference before the division, and integer
        // division drops any partial second.
        int secondsSinceLastTick = (int) (System.currentTimeMillis() - lastTickTimestamp) / TimeUtils.MILLIS_IN_SECOND;
        lastTickValue += secondsSinceLastTick;
        // The catch-up seconds and the pause flag are passed on so the view model can adjust its
        // own timer for the time spent away.
        workoutActivityViewModel.onResume(isExercisePaused, secondsSinceLastTick, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialogManager != null) {
            alertDialogManager = null;
        }

        // Dismissing before destruction keeps the menu dialog from outliving its window.
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        // Runs on every destroy, including recreation after a configuration change, so tracking
        // stops whenever this instance goes away.
        stopLocationTrackingService();
    }

    /**
     * Checks run in priority order (repeat intro, add after preworkout, add from edit, review
     * screen, results overlay, then the back stack), and the first match returns.
     */
    @Override
    public void onBackPressed() {
        if (layoutRepeatWorkout.getVisibility() == View.VISIBLE) {
            workoutActivityViewModel.onDiscard();
            finish();
            return;
        }

        if (isAddExerciseAfterPreworkout) {
            finish();
            return;
        }

        Boolean isAddExerciseFromEdit = workoutActivityViewModel.getIsAddExerciseFromEdit().getValue();
        // The LiveData value can be null before anything sets it, and null is treated as false.
        if (isAddExerciseFromEdit != null && isAddExerciseFromEdit) {
            workoutActivityViewModel.getIsAddExerciseFromEdit().setValue(false);
            workoutActivityViewModel.getShowAddExercise().setValue(false);
            return;
        }

        Boolean isShowReviewScreen = workoutActivityViewModel.isShowReviewScreen().getValue();
        if (isShowReviewScreen != null && isShowReviewScreen) {
            // Clearing the flag makes the review observer pop the review fragment.
            workoutActivityViewModel.isShowReviewScreen(false);
            return;
        }

        // A visible blur view means the results overlay is open, and back closes it.
        if (ivBlur.getVisibility() == View.VISIBLE) {
            showWorkoutResults(false);
            return;
        }

        workoutActivityViewModel.onBackPressed(this);
        workoutActivityViewModel.getShowSaveEditUi().setValue(false);
        // With fragments stacked, back pops one; on an empty stack, leaving requires confirming
        // the discard, and only then does the default back behaviour close the activity.
        if (!isBackStackEmpty()) {
            layoutBlackMask.setVisibility(View.GONE);
            popBackStack();
        } else {
            alertDialogManager.showDiscardWorkoutAlert(this, () -> {
                workoutActivityViewModel.onDiscard();
                super.onBackPressed();
            });
        }
    }

    @OnClick(R.id.btnCloseRepeatKnowMore)
    public void onRepeatWorkoutClose() {
        finish();
    }

    @OnClick(R.id.btnRepeatWorkoutCancel)
    public void onBtnRepeatWorkoutCancel() {
        finish();
    }

    @Override
    public void onCloseBtnClick() {
        // The header's close button goes through the view model instead of finishing here.
        workoutActivityViewModel.closeRecording();
    }
    //endregion Lifecycle

    //region InitViews
    private void restoreState(Bundle savedInstanceState) {
        // getLong returns 0 for a missing key, which onResume treats as having no tick.
        lastTickValue = savedInstanceState.getLong(LAST_TICK_VALUE);
        lastTickTimestamp = savedInstanceState.getLong(LAST_TICK_VALUE_TIMESTAMP);
        isExercisePaused = savedInstanceState.getBoolean(IS_EXERCISE_PAUSED);
        if (savedInstanceState.getString(PHOTO_URI) != null) {
            photoUri = Uri.parse(savedInstanceState.getString(PHOTO_URI));
        }
    }

    private void initViews() {

        // Created before initObservers runs, because the menu and discard observers need it to
        // show dialogs.
        alertDialogManager = new AlertDialogManager();

        // Each player view gets the same view model instance and reads its state from there.
        headerView.attachViewModel(workoutActivityViewModel);
        headerView.setWorkoutPlayerTimeViewListener(this);

        contentView.attachViewModel(workoutActivityViewModel);

        controllerView.attachViewModel(workoutActivityViewModel);
    }

    //endregion InitViews

    //region Observers
    private void initObservers() {

        // Any emission finishes the activity; the value itself is ignored.
        workoutActivityViewModel.getCloseWorkoutFromAddExercise().observe(this, aBoolean -> finish());

        workoutActivityViewModel.getIsAddExerciseAfterPreworkout().observe(this, aBoolean -> isAddExerciseAfterPreworkout = aBoolean);

        // True hides the mask and intro, turns the mask back to black after the onboarding
        // background that setupRepeatWorkoutView set, and pops one fragment if any; false pushes
        // the add-exercise fragment.
        workoutActivityViewModel.getShowWorkoutUi().observe(this, aBoolean -> {
            if (aBoolean) {
                layoutBlackMask.setVisibility(View.GONE);
                layoutBlackMask.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack));
                layoutRepeatWorkout.setVisibility(View.GONE);
                if (!isBackStackEmpty()) {
                    popBackStack();
                }
            } else {
                replaceFragmentInBackStackWithAnimation(R.id.containerFragments, AddExerciseFragment.newInstance(), null, false);
            }
        });

        // The header rebuilds its views whenever the selected workout type changes.
        workoutActivityViewModel.getSelectedWorkoutType().observe(this, workoutType -> headerView.setupViews());

        workoutActivityViewModel.getHeaderTitle().observe(this, title -> headerView.updateTitle(title));

        // Full adapter refresh by default; the cold path updates the list in place and then resets
        // the one-shot flag.
        workoutActivityViewModel.getSelectedExercisesDisplayList().observe(this, exercisesList -> {
            if (!coldUpdateExerciseList) {
                contentView.refreshListAdapter(exercisesList);
            } else {
                contentView.updateExerciseList(exercisesList);
                coldUpdateExerciseList = false;
            }
        });

        workoutActivityViewModel.getColdUpdateSelectedExerciseList().observe(this, aBoolean -> coldUpdateExerciseList = aBoolean);

        workoutActivityViewModel.getUpdateWorkoutInFullscreenView().observe(this, workoutItemIndex -> contentView.showExerciseFullscreen(workoutItemIndex));

        workoutActivityViewModel.getShowFullscreenMode().observe(this, showFullscreen -> {
            controllerView.updateFullscreenIcon(showFullscreen);
            contentView.showFullscreenView(showFullscreen);
        });

        workoutActivityViewModel.getUpdateWorkoutInRecyclerView().observe(this, workoutItemIndex -> contentView.updateWorkoutInfo(workoutItemIndex));

        workoutActivityViewModel.getTimerTotalTime().observe(this, timerTotalTime -> {
            // Example: a view model total of 120 with lastTickValue 30 shows 150 in the header.
            lastRecordingTime = timerTotalTime + lastTickValue;
            headerView.updateTimer((int) lastRecordingTime);
        });

        workoutActivityViewModel.getIsBlackModeOn().observe(this, isBlackModeOn -> {
            // Black mode and paused state are the same flag here, so the menu and saved state both
            // follow it.
            isExercisePaused = isBlackModeOn;
            headerView.updateMode(isBlackModeOn);
            controllerView.updateMode(isBlackModeOn);
        });

        workoutActivityViewModel.getUpdateControllerButtons().observe(this, showControlButtons -> controllerView.updateControllerButtons(showControlButtons));

        workoutActivityViewModel.getShowMenu().observe(this, showMenu -> {
            if (showMenu) {
                // Menu positions map 0 to play, 1 to stop and 2 to discard; any other position
                // does nothing. The dialog is kept so onDestroy can dismiss it.
                menuDialog = alertDialogManager.showWorkoutMenu(this, isExercisePaused, position -> {
                    switch (position) {
                        case 0:
                            workoutActivityViewModel.onPlayClick(this);
                            break;
                        case 1:
                            workoutActivityViewModel.onStopClick();
                            break;
                        case 2:
                            showDiscardRecordingAlert();
                            break;
                    }
                });
                menuDialog.show();
            }
        });

        workoutActivityViewModel.getRemoveExerciseInRecyclerView().observe(this, removedItemIndex -> contentView.removeWorkoutItem(removedItemIndex));

        workoutActivityViewModel.getCaloriesBurned().observe(this, calories -> headerView.updateCalories(calories));

        workoutActivityViewModel.getCurrentWorkoutRepsData().observe(this, reps -> headerView.updateReps(reps));

        workoutActivityViewModel.getCurrentWorkoutKgsData().observe(this, kgs -> headerView.updateKg(kgs));

        workoutActivityViewModel.getRangeChangedRecyclerView().observe(this, positionRangePair -> contentView.updateRecyclerViewRange(positionRangePair));

        workoutActivityViewModel.getShowWorkoutResults().observe(this, showWorkoutResults -> showWorkoutResults(showWorkoutResults));

        // False pops only the current fragment, matching the push done for true.
        workoutActivityViewModel.getShowAddExercise().observe(this, showAddExercise -> {
            if (showAddExercise) {
                replaceFragmentInBackStackWithAnimation(R.id.containerFragments, AddExerciseFragment.newInstance(), null, false);
            } else {
                popCurrentFragment();
            }
        });

        workoutActivityViewModel.getNavigateEditExercise().observe(this, show -> {
            if (show) {
                replaceFragmentInBackStackWithAnimation(R.id.containerFragments, EditExerciseFragment.newInstance(), null, true);
            } else {
                popBackStack();
            }
        });

        // The filter fragment is only pushed here, tagged with its canonical class name; a false
        // value changes nothing.
        workoutActivityViewModel.isSHowFilterWorkout().observe(this, aBoolean -> {
            if (aBoolean) {
                replaceFragmentInBackStackWithAnimation(R.id.containerFragments, WorkoutFilterFragment.newInstance(PreviewType.MANUAL_WORKOUT), WorkoutFilterFragment.class.getCanonicalName(), true);
            }
        });

        workoutActivityViewModel.isShowReviewScreen().observe(this, aBoolean -> {
            if (aBoolean) {
                replaceFragmentInBackStackWithAnimation(R.id.containerFragments, WorkoutReviewFragment.newInstance(), WorkoutReviewFragment.class.getCanonicalName(), true);
            } else {
                popCurrentFragment();
            }
        });

        workoutActivityViewModel.getOnWorkoutUploadPrepared().observe(this, workoutUploadWrapper -> {
            // The upload wrapper goes out on the default EventBus before MainActivity starts;
            // CLEAR_TOP removes activities above an existing MainActivity, and this one finishes.
            EventBus.getDefault().post(workoutUploadWrapper);
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });

        workoutActivityViewModel.getShowOrderingExercisesView().observe(this, showOrderingExercisesView -> {
            handleShowOrderingView(showOrderingExercisesView);
        });

        // Any emission opens the discard confirmation; the value is ignored.
        workoutActivityViewModel.getCloseRecordingLiveData().observe(this, showAlert -> showDiscardRecordingAlert());

        workoutActivityViewModel.getExercisesWithLocationTrackingExistLD().observe(this, isExist -> {
            // Subscribes to location broadcasts and checks permissions on every emission, whatever
            // the boolean value is.
            initLocationTracking();
            checkLocationTrackingPermissions();
        });

        workoutActivityViewModel.getShowDistanceInTheTimerHeaderLD().observe(this, showDistance -> {
            headerView.showDistance();
        });

        workoutActivityViewModel.getStartLocationTrackingLD().observe(this, isStart -> {
            // The service starts only if both location permissions are already granted; otherwise
            // tracking does not start and no message is shown.
            startLocationTrackingService();
        });

        workoutActivityViewModel.getTotalLocationLD().observe(this, (totalDistance) -> {
            updateDistanceInViews(totalDistance);
        });

        workoutActivityViewModel.getStopLocationTrackingLD().observe(this, isStop -> {
            stopLocationTrackingService();
        });
    }
    //endregion Observers

    //region LocationTracker
    private void initLocationTracking() {
        localBroadcastManager.subscribeKeys(new LocalBroadcastEvent[]{LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY},
                (event, data) -> {
                    // A null bundle is ignored; missing lat or lng keys default to 0 before the
                    // coordinates reach the view model.
                    if (LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY.equals(event)) {
                        if (data != null) {
                            double lat = data.getDouble("lat", 0);
                            double lng = data.getDouble("lng", 0);

                            workoutActivityViewModel.newLocationReceived(lat, lng);
                        }
                    }
                    // The subscriber is a Kotlin function type that returns Unit, so the lambda
                    // must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }

    private void updateDistanceInViews(float distance) {
        headerView.updateDistance(distance);
    }

    private void checkLocationTrackingPermissions() {
        // Both coarse and fine permissions are needed; if either is missing, an explanation dialog
        // comes first and the system request is made only after the user accepts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d("Location permissions", "Was allowed by the user previously");
        } else {
            Log.d("Location permissions", "Ask user about this permissions");
            AlertDialogManager.showPermissionInfoAlert(this, getString(R.string.alert_location_description), isAccept -> {
                if (isAccept) {
                    // The request code must match the case in onRequestPermissionsResult.
                    requestPermissions(ApplicationPermissions.LOCATION_PERMISSIONS, ApplicationConstants.PER_LOCATION_REQUEST_CODE);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ApplicationConstants.PER_LOCATION_REQUEST_CODE:
                // Reads the first two results in the order
                // ApplicationPermissions.LOCATION_PERMISSIONS lists them; an empty array, which
                // Android delivers when a request is interrupted, counts as declined. The outcome
                // is only logged.
                if (permissions.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Location permissions", "Was allowed by the user");
                } else {
                    Log.d("Location permissions", "Was declined by the user");
                }
                break;
        }
    }

    private void startLocationTrackingService() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, locationTrackerServiceClass));
        }
    }

    private void stopLocationTrackingService() {
        // Called even when the service was never started; stopService on a service that is not
        // running just returns false.
        stopService(new Intent(this, locationTrackerServiceClass));
    }
    //endregion LocationTracker

    //region Bll
    public void showDiscardRecordingAlert() {
        // Unlike the back-press path, confirming here finishes the activity directly.
        alertDialogManager.showDiscardWorkoutAlert(this, () -> {
            workoutActivityViewModel.onDiscard();
            finish();
        });
    }

    /**
     * Ordering mode shows the header's done button, puts the list into ordering mode, and disables
     * the controller while dimming it to half opacity; false reverses all of these.
     */
    private void handleShowOrderingView(boolean showOrderingExercisesView) {
        headerView.showDoneTopButton(showOrderingExercisesView);
        contentView.initOrderingExercises(showOrderingExercisesView);
        controllerView.enableController(!showOrderingExercisesView);
        controllerView.setAlpha(showOrderingExercisesView ? 0.5f : 1);
    }

    private void blurBackground() {
        // The blur view is made clickable so taps on the overlay do not reach the player
        // underneath.
        ivBlur.setClickable(true);
        ivBlur.setBackgroundColor(ContextCompat.getColor(this, R.color.workoutResultBackground));
        ivBlur.setVisibility(View.VISIBLE);
    }

    /**
     * Showing pushes the results fragment over the blur; hiding clears the blur image and pops one
     * back-stack entry, which is expected to be the results fragment.
     */
    private void showWorkoutResults(boolean showResult) {
        if (showResult) {
            blurBackground();
            replaceFragmentInBackStackWithAnimation(R.id.containerFragments, WorkoutResultsFragment.newInstance(), null, true);
        } else {
            ivBlur.setVisibility(View.GONE);
            ivBlur.setImageDrawable(null);
            popBackStack();
        }
    }
    //endregion Bll

}
