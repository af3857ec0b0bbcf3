/*
 * Main-screen view model that many tabs of one activity share. It starts background work on init,
 * pages the activity feed, uploads workouts, and keeps a failed upload in preferences so it can be
 * retried. It counts uploads to decide when to ask for an app review. Most public methods only set
 * one LiveData field that another screen observes, so a request made on one tab reaches the screen
 * that handles it. Persistent state lives in pref. Two in-memory guards,
 * isWorkoutInUploadingProcess and the isFeedLoading value, stop overlapping uploads and
 * overlapping feed requests. Network calls go through the inherited apiExecutor with one success
 * callback and one error callback. Those callbacks use LiveData.setValue, which only works on the
 * main thread.
 */
package com.mitano.connect.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.datasource.preferences.CorePreferences;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.enums.AppReviewType;
import com.mitano.connect.enums.BottomNavigationItem;
import com.mitano.connect.enums.ExploreTab;
import com.mitano.connect.enums.TruFusionAccountStatus;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.event.coolEvent.CoolEvent;
import com.mitano.connect.model.event.virtualEvent.VirtualEvent;
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam;
import com.mitano.connect.model.exercise.ExerciseSimplified;
import com.mitano.connect.model.leaderboard.Leaderboard;
import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.model.program.Program;
import com.mitano.connect.model.program.ProgramData;
import com.mitano.connect.model.request.ActivityRequest;
import com.mitano.connect.model.request.ConfirmWorkoutRequest;
import com.mitano.connect.model.request.LogoutRequest;
import com.mitano.connect.model.response.GeneralActivityResponse;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.response.TruFusionAccountResponse;
import com.mitano.connect.model.response.WorkoutDetailsResponse;
import com.mitano.connect.model.user.User;
import com.mitano.connect.model.workout.WorkoutDetailsParams;
import com.mitano.connect.model.workout.WorkoutUploadWrapper;
import com.mitano.connect.modules.app2Mee.App2MeeHelper;
import com.mitano.connect.modules.jalvoZo.JalvoZoAuthorizer;
import com.mitano.connect.modules.notification.token.PushTokenSender;
import com.mitano.connect.modules.socialProvider.facebook.FacebookAuthorizer;
import com.mitano.connect.networking.repository.AuthRepository;
import com.mitano.connect.networking.repository.OtherRepository;
import com.mitano.connect.networking.repository.ProfileRepository;
import com.mitano.connect.networking.repository.ProgramRepository;
import com.mitano.connect.networking.repository.SettingsRepository;
import com.mitano.connect.networking.repository.TruFusionRepository;
import com.mitano.connect.networking.repository.WorkoutRepository;
import com.mitano.connect.utils.CookieAppManager;
import com.mitano.connect.utils.NotificationUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.consts.ApplicationConstants;
import com.mitano.connect.utils.helper.ExploreTabsProvider;
import com.mitano.connect.utils.multipart.WorkoutUploadMultipartBuilder;
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;
import com.mitano.connect.viewmodel.profile.ProfileOldViewModel;
import com.mitano.connect.worker.LocalWorkerManager;
import com.mitano.connect.worker.PreferencesWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds on ProfileOldViewModel. apiExecutor, profileMetaInfo, followAppTeamBannerVisibilityLD,
 * showMessage and handleFollowAppTeamStatus are not declared here and are inherited.
 */
public class MainActivityViewModel extends ProfileOldViewModel {
    /**
     * Feed state. isFeedLoading is both shown to the view and used by getMyFeed as a guard against
     * starting a second request.
     */
    private MutableLiveData<Boolean> isFeedError = new MutableLiveData<>();
    private MutableLiveData<Boolean> isFeedLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> isFeedLastPage = new MutableLiveData<>();
    private MutableLiveData<Boolean> feedRefreshing = new MutableLiveData<>();
    private MutableLiveData<Boolean> feedEmptyStateVisibility = new MutableLiveData<>();
    /**
     * Receives one page at a time, and only pages that are not empty. Each page replaces the
     * previous value, so an observer that shows the whole feed must append pages itself.
     */
    private MutableLiveData<List<Activity>> feedActivityLiveData = new MutableLiveData<>();

    /**
     * Set to true by handleTruFusionAccountResponse and to false by handleTruFusionAccountError.
     * It reads the status back from pref in both cases.
     */
    private MutableLiveData<Boolean> gymTabVisibilityLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> logoutLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> updateAvatarErrorLiveData = new MutableLiveData<>();
    private SingleLiveEvent<String> openWebViewFragmentLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<String> openUrlInBrowserLiveData = new SingleLiveEvent<>();
    private MutableLiveData<Integer> openLeaderboardDetailsLiveData = new MutableLiveData<>();
    private MutableLiveData<LeaderboardWrapper> openTeamsLeaderboardDetailsLiveData = new MutableLiveData<>();
    /**
     * Holds the wrapper of the upload that uploadWorkout last started. It is set before the
     * request goes out.
     */
    private SingleLiveEvent<WorkoutUploadWrapper> latestWorkoutUploadData = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> isWorkoutUploading = new MutableLiveData<>();
    /**
     * Set to false when an upload starts, to true when one fails, and set from stored preferences
     * by checkFailedWorkoutUploading.
     */
    private MutableLiveData<Boolean> isWorkoutUploadingFailed = new MutableLiveData<>();
    /**
     * Takes a workout to open without naming a tab. The per-tab openWorkoutIn*Event fields are set
     * separately through the openWorkoutDetailsIn* methods.
     */
    private MutableLiveData<WorkoutDetailsParams> openWorkoutDetailsBasedOnCurrentTab = new MutableLiveData<>();
    /**
     * Written by setSharedBitmap, openWorkoutDetails, openWorkoutDetailsOnComments and
     * openRewardManualClick. Those methods write it before the navigation value, so a navigation
     * observer can already read the bitmap.
     */
    private MutableLiveData<Bitmap> workoutShareBitmap = new MutableLiveData<>();
    private SingleLiveEvent<Program> openProgramBasedOnCurrentTab = new SingleLiveEvent<>();
    private SingleLiveEvent<CoolEvent> openCoolEventBasedOnCurrentTab = new SingleLiveEvent<>();
    private SingleLiveEvent<VirtualEvent> openVirtualEventBasedOnCurrentTab = new SingleLiveEvent<>();
    /**
     * Set by openVirtualEventDetails and also by checkIfNeedOpenVirtualEvent when a pushed event
     * id is waiting in preferences.
     */
    private SingleLiveEvent<Integer> openVirtualEventByIdBasedOnCurrentTab = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam>> openVirtualEventTeamBasedOnCurrentTab = new SingleLiveEvent<>();

    /**
     * Only set when a fetched workout response has a non-null activity. A failed fetch goes to
     * workoutDetailsErrorLiveData instead.
     */
    private MutableLiveData<Activity> workoutDetailsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> workoutDetailsErrorLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> repeatWorkoutLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> programDetailsErrorLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshProgramDetailsLD = new SingleLiveEvent<>();
    private SingleLiveEvent<String> exploreSearchWorkoutLiveData = new SingleLiveEvent<>();
    /**
     * Search text for the users tab and the leaderboards tab. exploreSearch writes both with
     * postValue, not setValue.
     */
    private MutableLiveData<String> exploreSearchUserLiveData = new MutableLiveData<>();
    private MutableLiveData<String> exploreSearchBoardLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> isExploreSearchEnable = new SingleLiveEvent<Boolean>();
    private SingleLiveEvent<Boolean> selectCurrentProfileTabLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> openYourGymTabLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> startBodyScanFromProfileLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Activity> workoutUploadFinished = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> workoutUploadedRefreshViewsLD = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> userMeasurementMetricChanged = new MutableLiveData<>();

    private SingleLiveEvent<Boolean> openExploreTabLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> openUsersTabOnExploreTab = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> isNeedToUpdateUserProfile = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNeedToUpdateNotification = new MutableLiveData<>();
    /**
     * Only ever set to a positive count. A zero count leaves the last value in place, and clearing
     * the badge is a separate signal.
     */
    private MutableLiveData<Integer> notificationCountLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> clearNotificationBadgeLD = new MutableLiveData<>();
    private SingleLiveEvent<AppReviewType> showReviewDialogLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> openGooglePlayStore = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> startManualRecordingLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> showSubscriptionScreenLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> showTrialScreenLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshProfileBodyScansLD = new SingleLiveEvent<>();
    /**
     * Carries the activity id, and the Boolean is always true when set by openRewardManualClick.
     */
    private SingleLiveEvent<Pair<Integer, Boolean>> openRewardManual = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<VirtualEvent,VirtualEventTeam>> openTeamDetailsInExploreLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<VirtualEvent,VirtualEventTeam>> openTeamDetailsInFeedLD = new SingleLiveEvent<>();

    /**
     * Guard for uploadWorkout. It is set before the request and reset in both the success handler
     * and the failure handler, so only one upload runs at a time.
     */
    private boolean isWorkoutInUploadingProcess = false;

    /**
     * Fetched once when the view model is built. updateUserData fetches the preferences again into
     * a local variable.
     */
    private CorePreferences pref = CorePreferencesImpl.getPreferences();

    /**
     * One-shot refresh requests for each explore tab, set by refreshExploreTab,
     * refreshMultiPassKey and refreshMultiPassKeyIfOnTop.
     */
    private SingleLiveEvent<Boolean> refreshWorkoutExploreTabLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshUsersExploreTabLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshLeaderboardExploreTabLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshMultipassKeyLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshSmartProteinExploreTabLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshSmartProteinExploreTabIfOnTopLD = new SingleLiveEvent<>();

    /**
     * Per-tab workout-open events. Each is set only by its matching openWorkoutDetailsIn* method.
     */
    private SingleLiveEvent<WorkoutDetailsParams> openWorkoutInProfileEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<WorkoutDetailsParams> openWorkoutInGymProfileEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<WorkoutDetailsParams> openWorkoutInExploreEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<WorkoutDetailsParams> openWorkoutInFeedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<WorkoutDetailsParams> openWorkoutInNotificationEvent = new SingleLiveEvent<>();

    private SingleLiveEvent<CoolEvent> openCoolEventInExploreTab = new SingleLiveEvent<>();

    /**
     * Per-tab program-open events. Each is set only by its matching openProgramIn* method.
     */
    private SingleLiveEvent<Program> openProgramInProfileEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Program> openProgramInExploreEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Program> openProgramInFeedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Program> openProgramInNotificationEvent = new SingleLiveEvent<>();

    /**
     * Back-press signals, one per screen. The notifications signal is set by
     * handleBackPressedInActivityFragment.
     */
    private SingleLiveEvent<Boolean> handleBackPressedInHome = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> handleBackPressedInExplore = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> handleBackPressedInMain = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> handleBackPressedInProfile = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> handleBackPressedInNotifications = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> handleBackPressedInGym = new SingleLiveEvent<>();

    /**
     * Per-tab leaderboard-open events carrying a leaderboard id. The feed event's field name is
     * used as it stands.
     */
    private SingleLiveEvent<Integer> openLeaderboardInProfileEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> openLeaderboardtInFeedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> openLeaderboardInNotificationEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> openLeaderboardInExploreEvent = new SingleLiveEvent<>();

    /**
     * openOtherProfileEvent takes other-user opens that name no tab, from openProfileClicked and
     * openOtherUserProfile. The three fields below it are per tab.
     */
    private SingleLiveEvent<User> openOtherProfileEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<User> openOtherProfileInExplore = new SingleLiveEvent<>();
    private SingleLiveEvent<User> openOtherProfileInFeed = new SingleLiveEvent<>();
    private SingleLiveEvent<User> openOtherProfileInProfile = new SingleLiveEvent<>();

    /**
     * Pop-back-stack signals, set by bottomPopBackStack according to the chosen bottom item.
     */
    private SingleLiveEvent<Boolean> feedPopBackStackLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> explorePopBackStackLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> notificationPopBackStackLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> profilePopBackStackLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> yourGymPopBackStackLiveData = new SingleLiveEvent<>();

    /**
     * Holds the last value passed to themeModeChanged(boolean), which is the dark-theme flag, and
     * starts as false. It is kept in memory only.
     */
    private boolean themeModeChanged = false;

    public void openYourGymTab() {
        openYourGymTabLD.setValue(true);
    }

    public void setSharedBitmap(Bitmap bitmap) {
        workoutShareBitmap.setValue(bitmap);
    }

    /**
     * An empty page counts as the last page. For example, a page of 0 items publishes true and
     * returns true, and a page of 20 publishes false. items must not be null.
     */
    private boolean isLastPage(List items, MutableLiveData<Boolean> isFeedLastPageLiveData) {
        boolean isEmptyItemList = items.size() == 0;
        isFeedLastPageLiveData.setValue(isEmptyItemList);
        return isEmptyItemList;
    }

    /**
     * Steps run in this order. Start the preferences worker, reset the logged-with flag, fetch the
     * account, register the push token, then restore the failed-upload banner, the unread count
     * and any pending deep links. Each deep-link check clears its own flag, so calling init again
     * does not reopen the same item.
     */
    public void init(Context context) {
        LocalWorkerManager.INSTANCE.runOneTimeWorker(context, PreferencesWorker.class);
        pref.setLoggedWithTruFusion(false);
        getTruFusionAccount();
        registerFCMToken(context);
        checkFailedWorkoutUploading();
        checkNotificationCount(context);
        checkIfNeedOpenWorkoutDetails();
        checkIfNeedOpenProgram();
        checkIfNeedOpenVirtualEvent();

    }

    /**
     * Asynchronous. The result arrives in exactly one of the two handlers below, and both end by
     * updating gymTabVisibilityLD.
     */
    public void getTruFusionAccount() {
        apiExecutor.rxApiExecute(TruFusionRepository.getTruFusionAccount(),
                this::handleTruFusionAccountResponse,
                this::handleTruFusionAccountError);
    }

    public void registerFCMToken(Context context) {
        new PushTokenSender().fetchAndSendPushTokenToServer(context);
    }

    /**
     * A response whose account has a gym id is stored as linked with a gym, together with that id.
     * Anything else, including a null response, is stored as linked without a gym, and the home
     * gym id becomes "".
     */
    private void handleTruFusionAccountResponse(TruFusionAccountResponse response) {
        if (response != null && response.getTruFusionAccount().getGymId() != null) {
            pref.setTruFusionAccountStatus(TruFusionAccountStatus.LINKED_WITH_GYM);
            pref.setTruFusionHomeGymId(response.getTruFusionAccount().getGymId());
        } else {
            pref.setTruFusionAccountStatus(TruFusionAccountStatus.LINKED_WITHOUT_GYM);
            pref.setTruFusionHomeGymId("");
        }

        // Both branches above store a status other than NOT_LINKED, so on this path the gym tab is
        // always reported as visible.
        boolean isTabVisible = pref.getTruFusionAccountStatus() != TruFusionAccountStatus.NOT_LINKED;
        gymTabVisibilityLD.setValue(isTabVisible);
    }

    /**
     * Any fetch error stores NOT_LINKED and clears the home gym id, so the visibility computed
     * below is always false.
     */
    private void handleTruFusionAccountError(String s) {
        Log.e("TruFusionAccountError MainActivity", s);
        pref.setTruFusionHomeGymId("");
        pref.setTruFusionAccountStatus(TruFusionAccountStatus.NOT_LINKED);

        boolean isTabVisible = pref.getTruFusionAccountStatus() != TruFusionAccountStatus.NOT_LINKED;
        gymTabVisibilityLD.setValue(isTabVisible);
    }

    /**
     * Reads the unread count from NotificationUtils. A count of 0 publishes nothing, so an earlier
     * badge value stays until clearNotificationBadge is used.
     */
    public void checkNotificationCount(Context context){
        int count = NotificationUtils.getUnreadNotificationCount(context);
        if (count > 0){
            notificationCountLD.setValue(count);
        }
    }

    /**
     * The flag is cleared before the fetch, so a failed fetch is not retried on the next init. Its
     * error only reaches workoutDetailsErrorLiveData.
     */
    private void checkIfNeedOpenWorkoutDetails() {
        if (pref.isNeedToOpenWorkoutFromDeepLink()) {
            pref.setIsNeedToOpenWorkoutFromDeepLink(false);
            getWorkoutDetails(pref.getWorkoutIdToOpenFromDeepLink());
        }
    }

    /**
     * The flag is cleared before the request. Success goes through handleProgramResponse to
     * onProgramClicked, and failure sets programDetailsErrorLiveData.
     */
    private void checkIfNeedOpenProgram() {
        if (pref.isNeedToOpenProgramFromDeepLink()) {
            pref.setIsNeedToOpenProgramFromDeepLink(false);
            getProgramDetails(pref.getProgramIdToOpenFromDeepLink());
        }
    }

    private void checkIfNeedOpenVirtualEvent() {
        if (pref.getOpenVirtualEventDetails()) {
            // The pushed id has to be read before the reset lines below set it to 0.
            openVirtualEventByIdBasedOnCurrentTab.setValue(pref.getPushVirtualEventId());
            pref.setOpenVirtualEventDetails(false);
            pref.setPushVirtualEventId(0);
        }
    }

    /**
     * Chooses one of three outcomes. With a subscription, recording starts. Without one, a user
     * whose trial is used sees the subscription screen and anyone else sees the trial screen.
     * Stored user info must be present.
     */
    public void onStartManualRecordingClicked() {
        User user = pref.getUserInfo().getUser();
        if (user.hasSubscription()) {
            startManualRecordingLD.setValue(true);
        } else if (user.isTrialUsed()) {
            showSubscriptionScreenLD.setValue(true);
        } else {
            showTrialScreenLD.setValue(true);
        }
    }

    public void clearNotificationBadge() {
        clearNotificationBadgeLD.setValue(true);
    }

    /**
     * Only clears the preference that requests opening the notification tab. No LiveData is set.
     */
    public void forceNavigatedToNotificationTab() {
        pref.setOpenNotificationTab(false);
    }

    public void refreshProfileBodyScans() {
        refreshProfileBodyScansLD.setValue(true);
    }

    /**
     * Clears cookies, then starts the logout request. Its LogoutRequest reads the device id right
     * away, before clearPreferences wipes local state. Third-party sign-outs, notification
     * availability and the saved token follow. logoutLiveData is set last, once all local state is
     * cleared.
     */
    public void logout() {
        CookieAppManager.INSTANCE.clear();
        performLogoutApiCall();
        pref.setNavigateBottomTabTo(BottomNavigationItem.FEED);
        pref.clearPreferences();
        new JalvoZoAuthorizer().logout();
        App2MeeHelper.INSTANCE.notificationServiceAvailability(false);
        FacebookAuthorizer.Companion.logout();
        pref.saveToken("");
        logoutLiveData.setValue(true);
    }

    public void updateUserAvatar(File fileAvatar) {
        MultipartBody.Part filePart = null;

        if (fileAvatar != null) {
            filePart = MultipartBody.Part.createFormData("avatar",
                    fileAvatar.getName(),
                    RequestBody.create(MediaType.parse("image/*"), fileAvatar));
        }
        apiExecutor.rxApiExecute(
                SettingsRepository.updateUserAvatar(filePart),
                status -> getProfileInfo(),
                s -> updateAvatarErrorLiveData.setValue(true));
    }

    /**
     * Both outcomes are only logged, so the local logout in logout never waits for or depends on
     * the server reply.
     */
    private void performLogoutApiCall() {
        apiExecutor.rxApiExecute(
                AuthRepository.logout(new LogoutRequest(pref.getDeviceId())),
                status -> Log.i("LOGOUT TAG", "Logout success"),
                s -> Log.i("LOGOUT TAG", "Logout success")
        );
    }

    /**
     * Calls with a null argument. Success stores the profile through updateUserData, and failure
     * goes to the inherited showMessage.
     */
    public void getProfileInfo() {
        apiExecutor.rxApiExecute(
                ProfileRepository.getProfile(null),
                this::updateUserData,
                this::showMessage);
    }

    /**
     * Saves the whole profile first. Weight is stored only when both the user and the body weight
     * are non-null, and intValue drops any fraction, so 72.9 becomes 72. Otherwise the stored
     * weight stays as it was.
     */
    @Override
    public void updateUserData(ProfileData profileData) {
        CorePreferences pref = CorePreferencesImpl.getPreferences();

        pref.saveUser(profileData);
        if (profileData.getUser() != null && profileData.getUser().getBodyweight() != null) {
            pref.setUserWeight(profileData.getUser().getBodyweight().intValue());
        }
        // The app-team-followed flag is overwritten only when the profile includes a user.
        if (profileData.getUser() != null) {
            pref.setIsAppTeamFollowed(profileData.getUser().isAppTeamFollowed());
            Log.d("Is app team followed ->", " from server-side: " + profileData.getUser().isAppTeamFollowed());
        }
    }

    /**
     * While an upload is running, further calls only log and are dropped, and that includes
     * retries. A started upload marks itself in progress, publishes the wrapper, sets uploading to
     * true and failed to false, then sends the multipart parts built from the wrapper.
     */
    public void uploadWorkout(WorkoutUploadWrapper wrapper) {
        Log.d(" UPLOADING", " uploadWorkout in MainActivityViewModel. Try to upload");
        if (!isWorkoutInUploadingProcess) {
            isWorkoutInUploadingProcess = true;
            latestWorkoutUploadData.setValue(wrapper);
            isWorkoutUploading.setValue(true);
            isWorkoutUploadingFailed.setValue(false);
            WorkoutUploadMultipartBuilder builder = new WorkoutUploadMultipartBuilder();
            Log.d(" UPLOADING", " uploadWorkout in MainActivityViewModel. UPLOADING..");

            apiExecutor.rxApiExecute(
                    WorkoutRepository.uploadWorkout(
                            builder.getRequestParts(wrapper)),
                    uploadActivityResponse -> {
                        // The stored failed-workout data is cleared before the repeat is
                        // confirmed. The confirmation uses the repeat id from the wrapper, not the
                        // one in preferences.
                        handleUploadWorkoutResponse(uploadActivityResponse);
                        confirmWorkoutRepeat(wrapper.getRepeatWorkoutId(), uploadActivityResponse.getActivity());
                    },
                    s -> handleUploadWorkoutFailed(wrapper)
            );
        }
    }

    /**
     * A repeat of another workout, once uploaded, confirms that repeat: the path names the
     * repeated workout and the body the new one.
     */
    private void confirmWorkoutRepeat(Integer repeatWorkoutId, Activity uploaded) {
        // A retry turns a stored -1 into null, so both null and 0 skip the confirmation. Either
        // outcome of the confirmation is ignored, so a failed confirmation is neither retried nor
        // shown.
        if (repeatWorkoutId != null && repeatWorkoutId != 0 && uploaded != null) {
            apiExecutor.rxApiExecute(WorkoutRepository.confirmWorkoutRepeat(repeatWorkoutId,
                    new ConfirmWorkoutRequest(uploaded.getId())), body -> { }, throwable -> { });
        }
    }

    /**
     * Resets all six failed-workout preferences. The repeat id and type become -1, which
     * onRetryWorkoutUploadClick reads back as null. Then it runs the review checks, clears the
     * upload flags and publishes the refresh signal and the uploaded activity.
     */
    private void handleUploadWorkoutResponse(WorkoutDetailsResponse response) {
        Log.d(" UPLOADING", " uploadWorkout in MainActivityViewModel. UPLOADED");
        pref.saveFailedWorkout(null);
        pref.setFailedWorkoutExercises(null);
        pref.saveFailedWorkoutImagesPath(new ArrayList<>());
        pref.saveFailedWorkoutOriginalImgPath("");
        pref.setFailedWorkoutRepeatId(-1);
        pref.setFailedWorkoutRepeatType(-1);
        checkAppReviewCases();
        isWorkoutUploading.setValue(false);
        isWorkoutInUploadingProcess = false;
        workoutUploadedRefreshViewsLD.setValue(true);
        workoutUploadFinished.setValue(response.getActivity());
    }

    /**
     * The count goes up first so the checks see the new total. For example, a stored 4 becomes 5,
     * only the fifth-workout check can fire, and the checks for 1, 8 and 12 do nothing. Each check
     * tests an exact count, so totals above 12 trigger none of them.
     */
    private void checkAppReviewCases() {
        increaseUploadedWorkoutsCount();
        checkIfReviewAppDialogNeed(AppReviewType.FIRST_WORKOUT_UPLOADED);
        checkIfReviewAppDialogNeed(AppReviewType.FIFTH_WORKOUT_UPLOADED);
        checkIfReviewAppDialogNeed(AppReviewType.EIGHTH_WORKOUT_UPLOADED);
        checkIfReviewAppDialogNeed(AppReviewType.TWELFTH_WORKOUT_UPLOADED);
    }

    private void increaseUploadedWorkoutsCount() {
        int uploadedWorkouts = pref.getUploadedWorkoutCount();
        pref.setUploadedWorkoutCount(uploadedWorkouts + 1);
    }

    /**
     * The workout is saved before the failed flag is set, so an observer that reacts to the flag
     * finds the data already in preferences.
     */
    private void handleUploadWorkoutFailed(WorkoutUploadWrapper wrapper) {
        saveFailedWorkout(wrapper);
        isWorkoutUploading.setValue(false);
        isWorkoutInUploadingProcess = false;
        isWorkoutUploadingFailed.setValue(true);
    }

    /**
     * Null images, a null original image or null repeat fields leave the stored values as they
     * were. The activity and exercises are always overwritten, even with null.
     */
    private void saveFailedWorkout(WorkoutUploadWrapper wrapper) {
        if (wrapper.getImages() != null) {
            saveFailedWorkoutImagesPath(wrapper.getImages());
        }
        if (wrapper.getOriginalImage() != null) {
            pref.saveFailedWorkoutOriginalImgPath(wrapper.getOriginalImage().getPath());
        }
        pref.saveFailedWorkout(wrapper.getActivity());
        pref.setFailedWorkoutExercises(wrapper.getExercises());
        if (wrapper.getRepeatWorkoutId() != null) {
            pref.setFailedWorkoutRepeatId(wrapper.getRepeatWorkoutId());
        }
        if (wrapper.getRepeatWorkoutType() != null) {
            pref.setFailedWorkoutRepeatType(wrapper.getRepeatWorkoutType());
        }
    }

    /**
     * Stores only each file's path, and the files are rebuilt from those paths by
     * getFailedUploadedImages.
     */
    private void saveFailedWorkoutImagesPath(List<File> images) {
        ArrayList<String> pathes = new ArrayList<>();
        for (File image : images) {
            pathes.add(image.getPath());
        }
        pref.saveFailedWorkoutImagesPath(pathes);
    }

    public void openWebViewFragment(String url) {
        openWebViewFragmentLiveData.setValue(url);
    }

    public void openUrlInBrowser(String url) {
        openUrlInBrowserLiveData.setValue(url);
    }

    public void userMeasurementMetricChanged() {
        userMeasurementMetricChanged.setValue(true);
    }

    /**
     * Rebuilds the wrapper from preferences. A null original-image path becomes "", so the wrapper
     * always holds a File. A stored -1 for the repeat id or type becomes null, which skips
     * confirmWorkoutRepeat after upload. The result goes through uploadWorkout, so the in-progress
     * guard applies.
     */
    public void onRetryWorkoutUploadClick() {
        ArrayList<File> images = getFailedUploadedImages();

        String imagePath = pref.getFailedWorkoutOriginalImgPath();
        if (imagePath == null) {
            imagePath = "";
        }
        ActivityRequest request = pref.getSavedFailedWorkout();
        ArrayList<ExerciseSimplified> exercises = pref.getFailedWorkoutExercises();
        int repetId = pref.getFailedWorkoutRepeatId();
        int repeatedType = pref.getFailedWorkoutRepeatType();
        WorkoutUploadWrapper wrapper = new WorkoutUploadWrapper(request,
                exercises,
                new File(imagePath),
                repetId == -1 ? null : repetId,
                repeatedType == -1 ? null : repeatedType,
                images);
        uploadWorkout(wrapper);
    }

    /**
     * A null stored path becomes "", which keeps one File per stored entry. The stored list must
     * not be null.
     */
    private ArrayList<File> getFailedUploadedImages() {
        ArrayList<File> files = new ArrayList<>();
        for (String path : pref.getFailedWorkoutImagesPath()) {
            if (path == null) {
                path = "";
            }
            files.add(new File(path));
        }
        return files;
    }

    /**
     * Reports a failure only when stored image paths exist and a failed workout is saved. For
     * example, a saved workout with an empty path list gives false. A null path list leaves the
     * LiveData as it was.
     */
    public void checkFailedWorkoutUploading() {
        if (pref.getFailedWorkoutImagesPath() != null) {
            Boolean isWorkoutFailed = !(pref.getFailedWorkoutImagesPath().isEmpty()) &&
                    !(pref.getSavedFailedWorkout() == null);
            isWorkoutUploadingFailed.setValue(isWorkoutFailed);
        }
    }

    public void openLeaderboardDetails(int leaderboardId) {
        openLeaderboardDetailsLiveData.setValue(leaderboardId);
    }

    public void openTeamsLeaderboardDetails(LeaderboardWrapper wrapper) {
        openTeamsLeaderboardDetailsLiveData.setValue(wrapper);
    }


    /**
     * Cool and virtual events open the first leaderboard in their list, and nothing happens when
     * that list is null or empty. Any other activity opens the manual reward screen with the given
     * bitmap.
     */
    public void openRewardClick(Activity activity, Bitmap bitmap) {

        // Assumes the cool-event chain of getters down to the leaderboard list is non-null. The
        // same holds for the virtual-event chain below.
        if (activity.isCoolEvent()) {
            openFirstLeaderboard(activity.getCoolEventData().getCoolEvent().getLeaderboard().getLeaderboards());
        } else if (activity.isVirtualEvent()) {
            openFirstLeaderboard(activity.getVirtualEventData().getVirtualEvent().getLeaderboard().getLeaderboards());

        } else {
            // Passes the bitmap on so the reward screen can read it from workoutShareBitmap.
            openRewardManualClick(activity.getId(), bitmap);
        }
    }

    /**
     * Goes through openLeaderboardDetails with the id of the first entry only.
     */
    private void openFirstLeaderboard(List<Leaderboard> leaderboards) {
        if (leaderboards != null && !leaderboards.isEmpty())
            openLeaderboardDetails(leaderboards.get(0).getId());
    }

    /**
     * The bitmap is set before the pair so that the pair's observer can read it. The Boolean in
     * the pair is always true.
     */
    private void openRewardManualClick(int activityId, Bitmap bitmap) {
        workoutShareBitmap.setValue(bitmap);
        openRewardManual.setValue(new Pair<>(activityId, true));
    }

    /**
     * Each workout case fires only when the stored count equals its number exactly and its own
     * preference allows it. This method clears none of those preferences itself. The first-open
     * case compares elapsed seconds with ApplicationConstants.TIME_TO_SHOW_REVIEW_DIALOG.
     */
    private void checkIfReviewAppDialogNeed(AppReviewType type) {
        int uploadedWorkouts = pref.getUploadedWorkoutCount();
        switch (type) {
            case FIRST_WORKOUT_UPLOADED:
                if (uploadedWorkouts == 1 && pref.isNeedToShowReviewDialogFirstWorkout()) {
                    showReviewDialogLD.setValue(AppReviewType.FIRST_WORKOUT_UPLOADED);
                }
                break;
            case FIFTH_WORKOUT_UPLOADED:
                if (uploadedWorkouts == 5 && pref.isNeedToShowReviewDialogFifthWorkout()) {
                    showReviewDialogLD.setValue(AppReviewType.FIFTH_WORKOUT_UPLOADED);
                }
                break;
            case EIGHTH_WORKOUT_UPLOADED:
                if (uploadedWorkouts == 8 && pref.isNeedToShowReviewDialogEighthWorkout()) {
                    showReviewDialogLD.setValue(AppReviewType.EIGHTH_WORKOUT_UPLOADED);
                }
                break;
            case TWELFTH_WORKOUT_UPLOADED:
                if (uploadedWorkouts == 12 && pref.isNeedToShowReviewDialogTwelfthWorkout()) {
                    showReviewDialogLD.setValue(AppReviewType.TWELFTH_WORKOUT_UPLOADED);
                }
                break;

            case APP_FIRST_TIME_OPEN_MIN_DELAY:
                // Converts the current time to seconds so it matches the stored first-open time.
                // For example, now 10000 and first open 8000 gives 2000 seconds elapsed, which is
                // then checked against the constant.
                long now = System.currentTimeMillis() / TimeUtils.MILLIS_IN_SECOND;
                long appOpenTime = pref.getTimeOfFirstOpen();

                // at least 30 minutes (in seconds) since the first app open
                if (pref.isNeedToShowReviewDialogFirstTime() && (now - appOpenTime) >= ApplicationConstants.TIME_TO_SHOW_REVIEW_DIALOG) {
                    showReviewDialogLD.setValue(AppReviewType.APP_FIRST_TIME_OPEN_MIN_DELAY);
                }
                break;
        }
    }


    public void onReviewAppClick() {
        openGooglePlayStore.setValue(true);
    }

    /**
     * Copies the stored user info into the inherited profileMetaInfo for observers.
     */
    public void initUserData() {
        profileMetaInfo.setValue(pref.getUserInfo());
    }

    /**
     * A value set here also feeds the guard in getMyFeed, so passing true blocks feed requests
     * until a response or error resets it.
     */
    public void performFeedLoading(boolean loading) {
        isFeedLoading.setValue(loading);
    }

    /**
     * Runs only when the loading value is null or false. For example, with isFeedLoading set to
     * true the call returns and no request is made.
     */
    public void getMyFeed(Integer limit, Integer perPage) {
        Boolean isLoading = isFeedLoading.getValue();
        if (!(isLoading == null || !isLoading)) {
            return;
        }
        performGetFeed(limit, perPage);
    }

    /**
     * Saves the skip so it lasts, and hides the banner through the inherited LiveData.
     */
    public void skipFollowAppTeamClicked() {
        pref.setIsUserSkipFollowAppTeam(true);
        followAppTeamBannerVisibilityLD.setValue(false);
    }

    /**
     * isNeedLoading is true for requests made with a null limit, as handleFollowTruTeam does. Only
     * those requests update the empty state. An empty page on a paged request marks the last page
     * and leaves the list and the empty state unchanged. Every response, empty or not, then runs
     * the first-open review check.
     */
    private void handleFeedResponse(GeneralActivityResponse resp, Boolean isNeedLoading) {
        isFeedLoading.setValue(false);
        List<Activity> activityList = resp.getActivityList();
        handleFollowAppTeamStatus(isNeedLoading, activityList.isEmpty());
        feedRefreshing.setValue(false);
        if (!isLastPage(activityList, isFeedLastPage)) {
            feedActivityLiveData.setValue(activityList);
        }
        if(isNeedLoading){
            feedEmptyStateVisibility.setValue(activityList.isEmpty());
        }

        checkIfReviewAppDialogNeed(AppReviewType.APP_FIRST_TIME_OPEN_MIN_DELAY);
    }

    /**
     * Clears loading so that the next getMyFeed call can run. isFeedError is only ever set to true
     * in this class, and feedRefreshing is not touched here.
     */
    private void handleError(String s) {
        isFeedLoading.setValue(false);
        isFeedError.setValue(true);
    }

    private void performGetFeed(Integer limit, Integer page) {
        // Loading is set before the request goes out, which is what keeps getMyFeed from sending a
        // second one while this one is in flight.
        isFeedLoading.setValue(true);
        apiExecutor.rxApiExecute(OtherRepository.getFeed(limit, page),
                respGetMyFeed -> handleFeedResponse(respGetMyFeed, limit == null),
                this::handleError
        );
    }

    /**
     * Opens the explore tab first, then asks that tab to show its users tab.
     */
    public void onFindFriendsFromEmptyStateClicked() {
        openExploreTab();
        openUsersTabOnExploreTab.setValue(true);
    }

    public void openWorkoutDetails(Activity activity, Bitmap bitmap) {
        workoutShareBitmap.setValue(bitmap);
        openWorkoutDetailsBasedOnCurrentTab.setValue(new WorkoutDetailsParams(activity));
    }

    /**
     * Same as openWorkoutDetails, except that the details screen opens on its comments tab.
     */
    public void openWorkoutDetailsOnComments(Activity activity, Bitmap bitmap) {
        workoutShareBitmap.setValue(bitmap);
        openWorkoutDetailsBasedOnCurrentTab.setValue(new WorkoutDetailsParams(activity, WorkoutDetailsFragment.TAB_COMMENTS));
    }

    /**
     * Also used for deep links by checkIfNeedOpenWorkoutDetails. A response without an activity
     * publishes nothing and raises no error.
     */
    public void getWorkoutDetails(int workoutId) {
        apiExecutor.rxApiExecute(WorkoutRepository.getWorkout(workoutId),
                response -> handleGetWorkoutResponse(response),
                s -> workoutDetailsErrorLiveData.setValue(true)
        );

    }

    private void getProgramDetails(int programId) {
        apiExecutor.rxApiExecute(
                ProgramRepository.getProgram(programId),
                response -> handleProgramResponse(response),
                s -> programDetailsErrorLiveData.setValue(true)
        );
    }

    /**
     * After the parent handles the follow, the feed reloads with null arguments, so it counts as a
     * full load that updates the empty state. If a feed request is already in flight, getMyFeed
     * skips the reload.
     */
    @Override
    protected void handleFollowTruTeam() {
        super.handleFollowTruTeam();
        getMyFeed(null, null);
    }

    private void handleGetWorkoutResponse(WorkoutDetailsResponse response) {
        Activity activity = response.getActivity();
        if (activity != null) {
            workoutDetailsLiveData.setValue(activity);
        }
    }

    /**
     * A null response is dropped without an error. Otherwise the program opens through the same
     * path as a user click.
     */
    private void handleProgramResponse(ProgramData response) {
        if (response != null) {
            onProgramClicked(response.getProgram());
        }
    }

    public void openExploreTab() {
        openExploreTabLiveData.setValue(true);
    }

    public void onProgramClicked(Program selectedProgram) {
        openProgramBasedOnCurrentTab.setValue(selectedProgram);
    }

    public void repeatWorkout() {
        repeatWorkoutLiveData.setValue(true);
    }

    public void onCoolEventClicked(CoolEvent coolEvent) {
        openCoolEventBasedOnCurrentTab.setValue(coolEvent);
    }

    public void onVirtualEventClicked(VirtualEvent virtualEvent) {
        openVirtualEventBasedOnCurrentTab.setValue(virtualEvent);
    }

    public void openVirtualEventDetails(int virtualEventId) {
        openVirtualEventByIdBasedOnCurrentTab.setValue(virtualEventId);
    }

    public void onVirtualEventTeamConfirmed(Pair<VirtualEvent, VirtualEventTeam> pair) {
        openVirtualEventTeamBasedOnCurrentTab.setValue(pair);
    }

    public void openTeamDetailsInExplore(Pair<VirtualEvent, VirtualEventTeam> pair) {
        openTeamDetailsInExploreLD.setValue(pair);
    }

    public void openTeamDetailsInFeed(Pair<VirtualEvent, VirtualEventTeam> pair) {
        openTeamDetailsInFeedLD.setValue(pair);
    }

    /**
     * Uses postValue, so it can be called from any thread. Values posted in quick succession
     * before delivery leave only the last one. ExploreTab values not listed here publish nothing.
     */
    public void exploreSearch(String searchText, ExploreTab type) {
        switch (type) {
            case WORKOUTS:
                exploreSearchWorkoutLiveData.postValue(searchText);
                break;
            case USERS:
                exploreSearchUserLiveData.postValue(searchText);
                break;
            case LEADERBOARDS:
                exploreSearchBoardLiveData.postValue(searchText);
                break;
        }
    }

    /**
     * Position is an index into the list from ExploreTabsProvider, and it must be within that
     * list. For example, with tabs [WORKOUTS, USERS, SMART_PROTEIN], position 2 fires both the
     * multipass-key refresh and the smart-protein refresh.
     */
    public void refreshExploreTab(int position) {
        ExploreTab currentTab = (ExploreTab) ExploreTabsProvider.getExploreTabsBasedAtRemoteConfig().get(position);

        switch (currentTab) {
            case WORKOUTS:
                refreshWorkoutExploreTabLD.setValue(true);
                break;
            case USERS:
                refreshUsersExploreTabLD.setValue(true);
                break;
            case LEADERBOARDS:
                refreshLeaderboardExploreTabLD.setValue(true);
                break;
            case SMART_PROTEIN:
                refreshMultipassKeyLD.setValue(true);
                refreshSmartProteinExploreTabLD.setValue(true);
                break;
        }
    }

    /**
     * Sends the same two signals as the SMART_PROTEIN case of refreshExploreTab.
     */
    public void refreshMultiPassKey() {
        refreshMultipassKeyLD.setValue(true);
        refreshSmartProteinExploreTabLD.setValue(true);
    }

    /**
     * Sends only the if-on-top signal. The multipass-key refresh is not sent.
     */
    public void refreshMultiPassKeyIfOnTop() {
        refreshSmartProteinExploreTabIfOnTopLD.setValue(true);
    }

    /**
     * The getters that follow only expose the fields. Those that return MutableLiveData also let
     * callers set values.
     */
    public SingleLiveEvent<Boolean> getRefreshWorkoutExploreTabLD() {
        return refreshWorkoutExploreTabLD;
    }

    public SingleLiveEvent<Boolean> getRefreshUsersExploreTabLD() {
        return refreshUsersExploreTabLD;
    }

    public SingleLiveEvent<Boolean> getRefreshLeaderboardExploreTabLD() {
        return refreshLeaderboardExploreTabLD;
    }

    public SingleLiveEvent<Boolean> getRefreshMultipassKeyLD() {
        return refreshMultipassKeyLD;
    }

    public SingleLiveEvent<Boolean> getRefreshSmartProteinExploreTabLD() {
        return refreshSmartProteinExploreTabLD;
    }

    public SingleLiveEvent<Boolean> getRefreshSmartProteinExploreTabIfOnTopLD() {
        return refreshSmartProteinExploreTabIfOnTopLD;
    }

    public void updateUserProfile() {
        isNeedToUpdateUserProfile.setValue(true);
    }
    public void updateNotification() {
        isNeedToUpdateNotification.setValue(true);
    }

    /**
     * Uses setValue, unlike the posts in exploreSearch, so it must be called on the main thread.
     */
    public void enableExploreSearch(boolean isEnable) {
        isExploreSearchEnable.setValue(isEnable);
    }

    /**
     * Each openWorkoutDetailsIn* method targets one tab's event directly. openWorkoutDetails goes
     * through the tab-neutral field instead.
     */
    public void openWorkoutDetailsInProfile(WorkoutDetailsParams params) {
        openWorkoutInProfileEvent.setValue(params);
    }

    public void openWorkoutDetailsInExplore(WorkoutDetailsParams params) {
        openWorkoutInExploreEvent.setValue(params);
    }

    public void openWorkoutDetailsInFeed(WorkoutDetailsParams params) {
        openWorkoutInFeedEvent.setValue(params);
    }

    public void openWorkoutDetailsInNotification(WorkoutDetailsParams params) {
        openWorkoutInNotificationEvent.setValue(params);
    }

    /**
     * Explore is the only tab with its own cool-event field. Other opens go through
     * onCoolEventClicked.
     */
    public void openCoolEventDetailsInExplore(CoolEvent coolEvent) {
        openCoolEventInExploreTab.setValue(coolEvent);

    }

    public void openProgramInProfile(Program program) {
        openProgramInProfileEvent.setValue(program);
    }

    public void openProgramInExplore(Program program) {
        openProgramInExploreEvent.setValue(program);
    }

    public void openProgramInFeed(Program program) {
        openProgramInFeedEvent.setValue(program);
    }

    public void openProgramInNotification(Program program) {
        openProgramInNotificationEvent.setValue(program);
    }

    public void refreshProgramDetails() {
        refreshProgramDetailsLD.setValue(true);
    }

    /**
     * Each handleBackPressedIn* method only raises its screen's signal. What happens on back is
     * left to the observer.
     */
    public void handleBackPressedInMain(){
        handleBackPressedInMain.setValue(true);
    }

    public void handleBackPressedInExploreFragment(){
        handleBackPressedInExplore.setValue(true);
    }

    public void handleBackPressedInHomeFragment(){
        handleBackPressedInHome.setValue(true);
    }

    public void handleBackPressedInProfileFragment(){
        handleBackPressedInProfile.setValue(true);
    }

    public void handleBackPressedInActivityFragment(){
        handleBackPressedInNotifications.setValue(true);
    }

    public void handleBackPressedInGymFragment(){
        handleBackPressedInGym.setValue(true);
    }

    /**
     * Per-tab counterparts of openLeaderboardDetails, each setting the event for one tab.
     */
    public void openLeaderboardDetailsInProfile(int id) {
        openLeaderboardInProfileEvent.setValue(id);
    }

    public void openLeaderboardDetailsInFeed(int id) {
        openLeaderboardtInFeedEvent.setValue(id);
    }

    public void openLeaderboardDetailsInNotifications(int id) {
        openLeaderboardInNotificationEvent.setValue(id);
    }

    public void openLeaderboardDetailsInExplore(int id) {
        openLeaderboardInExploreEvent.setValue(id);
    }

    /**
     * Does nothing when the activity has no user. The current user's own id selects the profile
     * tab, and any other user is sent to openOtherProfileEvent. Stored user info must be present.
     */
    public void openProfileClicked(Activity activity) {
        if (activity.getUser() != null && activity.getUser().getUser() != null) {
            if (activity.getUser().getUser().getId() == pref.getUserInfo().getUser().getId()) {
                selectCurrentProfileTabLiveData.setValue(true);
            } else {
                openOtherProfileEvent.setValue(activity.getUser().getUser());
            }
        }
    }

    /**
     * Follows the same id rule as openProfileClicked but has no null check, so user must be
     * non-null.
     */
    public void openOtherUserProfile(User user) {
        if (user.getId() == pref.getUserInfo().getUser().getId()) {
            selectCurrentProfileTabLiveData.setValue(true);
        } else {
            openOtherProfileEvent.setValue(user);
        }
    }

    public void startBodyScanFromProfile() {
        startBodyScanFromProfileLD.setValue(true);
    }

    public void navigateToProfileTab() {
        selectCurrentProfileTabLiveData.setValue(true);
    }

    public SingleLiveEvent<Boolean> getStartBodyScanFromProfileLD() {
        return startBodyScanFromProfileLD;
    }

    /**
     * Per-tab other-profile opens. Unlike openOtherUserProfile, they do not check whether the user
     * is the current one.
     */
    public void openOtherProfileInExplore(User mOtherProfile) {
        openOtherProfileInExplore.setValue(mOtherProfile);
    }

    public void openOtherProfileInFeed(User mOtherProfile) {
        openOtherProfileInFeed.setValue(mOtherProfile);
    }

    public void openOtherUserProfileInProfile(User mOtherProfile) {
        openOtherProfileInProfile.setValue(mOtherProfile);
    }

    public SingleLiveEvent<User> getOpenOtherProfileEvent() {
        return openOtherProfileEvent;
    }

    public SingleLiveEvent<User> getOpenOtherProfileInExplore() {
        return openOtherProfileInExplore;
    }

    public SingleLiveEvent<User> getOpenOtherProfileInFeed() {
        return openOtherProfileInFeed;
    }

    public SingleLiveEvent<User> getOpenOtherProfileInProfile() {
        return openOtherProfileInProfile;
    }

    /**
     * WORKOUTS maps to the explore signal and ACTIVITY to the notifications signal. Items not
     * listed do nothing.
     */
    public void bottomPopBackStack(BottomNavigationItem bottomItem) {
        switch (bottomItem) {
            case FEED:
                feedPopBackStackLiveData.setValue(true);
                break;
            case WORKOUTS:
                explorePopBackStackLiveData.setValue(true);
                break;
            case ACTIVITY:
                notificationPopBackStackLiveData.setValue(true);
                break;
            case PROFILE:
                profilePopBackStackLiveData.setValue(true);
                break;
            case YOUR_GYM:
                yourGymPopBackStackLiveData.setValue(true);
                break;
        }
    }

    /**
     * Despite the name, it stores the dark-theme flag itself, and getThemeMode returns it.
     */
    public void themeModeChanged(boolean isDarkTheme){
        this.themeModeChanged = isDarkTheme;
    }

    public boolean getThemeMode(){
        return this.themeModeChanged;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInProfile() {
        return handleBackPressedInProfile;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInExplore() {
        return handleBackPressedInExplore;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInHome() {
        return handleBackPressedInHome;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInMain() {
        return handleBackPressedInMain;
    }

    public SingleLiveEvent<WorkoutDetailsParams> getOpenWorkoutInProfileEvent() {
        return openWorkoutInProfileEvent;
    }

    public SingleLiveEvent<WorkoutDetailsParams> getOpenWorkoutInExploreEvent() {
        return openWorkoutInExploreEvent;
    }

    public MutableLiveData<Boolean> getLogoutLiveData() {
        return logoutLiveData;
    }

    public MutableLiveData<Boolean> getUpdateAvatarErrorLiveData() {
        return updateAvatarErrorLiveData;
    }

    public SingleLiveEvent<String> getOpenWebViewFragmentLiveData() {
        return openWebViewFragmentLiveData;
    }

    public SingleLiveEvent<String> getOpenUrlInBrowserLiveData() {
        return openUrlInBrowserLiveData;
    }

    public MutableLiveData<Bitmap> getWorkoutShareBitmap() {
        return workoutShareBitmap;
    }

    public MutableLiveData<Integer> getOpenLeaderboardDetailsLiveData() {
        return openLeaderboardDetailsLiveData;
    }

    public MutableLiveData<LeaderboardWrapper> getOpenTeamsLeaderboardDetailsLiveData() {
        return openTeamsLeaderboardDetailsLiveData;
    }


    public MutableLiveData<Activity> getWorkoutDetailsLiveData() {
        return workoutDetailsLiveData;
    }

    public MutableLiveData<WorkoutDetailsParams> getOpenWorkoutDetailsBasedOnCurrentTab() {
        return openWorkoutDetailsBasedOnCurrentTab;
    }

    public MutableLiveData<Boolean> getIsFeedError() {
        return isFeedError;
    }

    /**
     * Observers see the same value that getMyFeed checks, so setting it from outside also gates
     * feed requests.
     */
    public MutableLiveData<Boolean> getIsFeedLoading() {
        return isFeedLoading;
    }

    public MutableLiveData<List<Activity>> getFeedActivityLiveData() {
        return feedActivityLiveData;
    }

    public SingleLiveEvent<String> getExploreSearchWorkoutLiveData() {
        return exploreSearchWorkoutLiveData;
    }

    public MutableLiveData<String> getExploreSearchUserLiveData() {
        return exploreSearchUserLiveData;
    }

    public MutableLiveData<String> getExploreSearchBoardLiveData() {
        return exploreSearchBoardLiveData;
    }

    public SingleLiveEvent<Boolean> getIsExploreSearchEnable() {
        return isExploreSearchEnable;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInNotifications() {
        return handleBackPressedInNotifications;
    }

    /**
     * True after any empty page, false after a page that has items.
     */
    public MutableLiveData<Boolean> getIsFeedLastPage() {
        return isFeedLastPage;
    }

    public SingleLiveEvent<Boolean> getSelectCurrentProfileTabLiveData() {
        return selectCurrentProfileTabLiveData;
    }

    public SingleLiveEvent<WorkoutDetailsParams> getOpenWorkoutInFeedEvent() {
        return openWorkoutInFeedEvent;
    }

    public SingleLiveEvent<WorkoutDetailsParams> getOpenWorkoutInNotificationEvent() {
        return openWorkoutInNotificationEvent;
    }

    /**
     * Returns a SingleLiveEvent as MutableLiveData, which compiles only because SingleLiveEvent
     * extends MutableLiveData. The value is the uploaded activity from the response, which may be
     * null.
     */
    public MutableLiveData<Activity> getWorkoutUploadFinished() {
        return workoutUploadFinished;
    }

    public MutableLiveData<Boolean> getUserMeasurementMetricChanged() {
        return userMeasurementMetricChanged;
    }

    public SingleLiveEvent<Integer> getOpenLeaderboardInProfileEvent() {
        return openLeaderboardInProfileEvent;
    }

    /**
     * The field and getter names are used as they stand. The event is set by
     * openLeaderboardDetailsInFeed.
     */
    public SingleLiveEvent<Integer> getOpenLeaderboardtInFeedEvent() {
        return openLeaderboardtInFeedEvent;
    }

    public SingleLiveEvent<Integer> getOpenLeaderboardInNotificationEvent() {
        return openLeaderboardInNotificationEvent;
    }

    public SingleLiveEvent<Boolean> getFeedPopBackStackLiveData() {
        return feedPopBackStackLiveData;
    }

    public SingleLiveEvent<Boolean> getExplorePopBackStackLiveData() {
        return explorePopBackStackLiveData;
    }

    public SingleLiveEvent<Boolean> getNotificationPopBackStackLiveData() {
        return notificationPopBackStackLiveData;
    }

    public SingleLiveEvent<Integer> getOpenLeaderboardInExploreEvent() {
        return openLeaderboardInExploreEvent;
    }


    public SingleLiveEvent<Boolean> getOpenExploreTabLiveData() {
        return openExploreTabLiveData;
    }

    public MutableLiveData<Boolean> getIsWorkoutUploading() {
        return isWorkoutUploading;
    }

    public MutableLiveData<Boolean> getIsWorkoutUploadingFailed() {
        // Written on upload start, on upload failure and by checkFailedWorkoutUploading.
        return isWorkoutUploadingFailed;
    }

    /**
     * Only updated by feed requests made with a null limit.
     */
    public MutableLiveData<Boolean> getFeedEmptyStateVisibility() {
        return feedEmptyStateVisibility;
    }

    public MutableLiveData<Boolean> getFeedRefreshing() {
        return feedRefreshing;
    }

    public SingleLiveEvent<Boolean> getOpenUsersTabOnExploreTab() {
        return openUsersTabOnExploreTab;
    }

    public MutableLiveData<Boolean> getIsNeedToUpdateUserProfile() {
        return isNeedToUpdateUserProfile;
    }

    public MutableLiveData<Boolean> getIsNeedToUpdateNotification() {
        return isNeedToUpdateNotification;
    }

    /**
     * Holds only positive counts, as set by checkNotificationCount.
     */
    public MutableLiveData<Integer> getNotificationCountLD() {
        return notificationCountLD;
    }

    public MutableLiveData<Boolean> getClearNotificationBadgeLD() {
        return clearNotificationBadgeLD;
    }

    public SingleLiveEvent<AppReviewType> getShowReviewDialogLD() {
        return showReviewDialogLD;
    }

    public SingleLiveEvent<Boolean> getOpenGooglePlayStore() {
        return openGooglePlayStore;
    }

    /**
     * The pair holds an activity id and a Boolean that is always true.
     */
    public SingleLiveEvent<Pair<Integer, Boolean>> getOpenRewardManual() {
        return openRewardManual;
    }

    public SingleLiveEvent<Program> getOpenProgramBasedOnCurrentTab() {
        return openProgramBasedOnCurrentTab;
    }

    public SingleLiveEvent<Program> getOpenProgramInExploreEvent() {
        return openProgramInExploreEvent;
    }
    public SingleLiveEvent<Program> getOpenProgramInFeedEvent() {
        return openProgramInFeedEvent;
    }
    public SingleLiveEvent<Program> getOpenProgramInNotificationEvent() {
        return openProgramInNotificationEvent;
    }

    public SingleLiveEvent<Boolean> getStartManualRecordingLD() {
        return startManualRecordingLD;
    }

    public SingleLiveEvent<Boolean> getShowSubscriptionScreenLD() {
        return showSubscriptionScreenLD;
    }

    public SingleLiveEvent<Boolean> getWorkoutUploadedRefreshViewsLD() {
        return workoutUploadedRefreshViewsLD;
    }

    public SingleLiveEvent<Boolean> getRepeatWorkoutLiveData() {
        return repeatWorkoutLiveData;
    }

    public SingleLiveEvent<CoolEvent> getOpenCoolEventBasedOnCurrentTab() {
        return openCoolEventBasedOnCurrentTab;
    }

    public SingleLiveEvent<CoolEvent> getOpenCoolEventInExploreTab() {
        return openCoolEventInExploreTab;
    }

    public SingleLiveEvent<VirtualEvent> getOpenVirtualEventBasedOnCurrentTab() {
        return openVirtualEventBasedOnCurrentTab;
    }

    public SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam>> getOpenVirtualEventTeamBasedOnCurrentTab() {
        return openVirtualEventTeamBasedOnCurrentTab;
    }

    public SingleLiveEvent<Integer> getOpenVirtualEventByIdBasedOnCurrentTab() {
        return openVirtualEventByIdBasedOnCurrentTab;
    }

    public SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam>> getOpenTeamDetailsInExploreLD() {
        return openTeamDetailsInExploreLD;
    }

    public SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam>> getOpenTeamDetailsInFeedLD() {
        return openTeamDetailsInFeedLD;
    }

    public SingleLiveEvent<Boolean> getOpenYourGymTabLD() {
        return openYourGymTabLD;
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInGym() {
        return handleBackPressedInGym;
    }

    /**
     * Reflects the account status last stored in pref by the two account handlers.
     */
    public MutableLiveData<Boolean> getGymTabVisibilityLD() {
        return gymTabVisibilityLD;
    }

    public SingleLiveEvent<Boolean> getShowTrialScreenLD() {
        return showTrialScreenLD;
    }

    public SingleLiveEvent<Boolean> getRefreshProgramDetailsLD() {
        return refreshProgramDetailsLD;
    }

    /**
     * Set by refreshProfileBodyScans. It carries no payload besides true.
     */
    public SingleLiveEvent<Boolean> getRefreshProfileBodyScansLD() {
        return refreshProfileBodyScansLD;
    }
}
