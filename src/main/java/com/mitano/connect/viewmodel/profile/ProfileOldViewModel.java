/*
 * Holds the state a profile screen observes and runs the network calls that feed it: friend
 * suggestions, notification and unit preferences, following and unfollowing users, and following
 * the app team. Each network method passes a repository call to apiExecutor with a success
 * callback and a failure callback. The callbacks write results into LiveData fields and, for
 * settings and follow state, also into CorePreferences. CorePreferences is the shared state that
 * checkFollowAppTeamStatus and handleFollowAppTeamStatus later read back. The app-team checks
 * reflect a server value only after updateUserData or handleFollowTruTeam has stored one.
 */
package com.mitano.connect.viewmodel.profile;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitano.connect.datasource.preferences.CorePreferences;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.enums.FollowStatus;
import com.mitano.connect.model.response.NotificationsSettingResponse;
import com.mitano.connect.model.response.PreferencesSettingResponse;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.setting.NotificationsSetting;
import com.mitano.connect.model.setting.PreferencesSetting;
import com.mitano.connect.model.user.User;
import com.mitano.connect.networking.repository.FollowingRepository;
import com.mitano.connect.networking.repository.OtherRepository;
import com.mitano.connect.networking.repository.SettingsRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ProfileOldViewModel extends BaseViewModel {

    /**
     * Each error flag in this class (notification settings, preference settings, suggestions,
     * app-team follow) is only ever set to true here, never back to false.
     */
    private MutableLiveData<Boolean> notificationSettingsErrorLiveData = new MutableLiveData<>();
    private MutableLiveData<NotificationsSetting> notificationsSettingLiveData = new MutableLiveData<>();
    private MutableLiveData<PreferencesSetting> preferencesSettingsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> preferencesSettingsErrorLiveData = new MutableLiveData<>();
    private SingleLiveEvent<FollowStatus> followProfileLiveData = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> isFollowedLD = new MutableLiveData<>();
    /**
     * Pairs one page of suggested users with the page number read from the response's meta object;
     * posted only for non-empty pages.
     */
    private MutableLiveData<Pair<ArrayList<User>, Integer>> usersSuggestionsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isUsersSuggestionsLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> isUsersSuggestionsError = new MutableLiveData<>();
    private MutableLiveData<Boolean> usersSuggestionsLastPage = new MutableLiveData<>();
    private MutableLiveData<Boolean> followTruTeamLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> followTruTeamErrorLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> needRefreshLeaderboards = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> isProfileLoading = new MutableLiveData<>();
    protected MutableLiveData<ProfileData> profileMetaInfo = new MutableLiveData<>();
    private MutableLiveData<Boolean> isProfileError = new MutableLiveData<>();
    private MutableLiveData<Integer> selectedProfileTab = new MutableLiveData<>();

    /**
     * Banner and empty-state events are protected so subclasses can post them; handleFollowTruTeam
     * switches all three app-team visibility events off together.
     */
    protected SingleLiveEvent<Boolean> followAppTeamBannerVisibilityLD = new SingleLiveEvent<>();
    protected SingleLiveEvent<Boolean> followAppTeamEmptyStateVisibilityLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> followAppTeamButtonVisibilityLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> updateAllFollowViewsState = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> refreshFeedData = new SingleLiveEvent<>();



    /**
     * No range check; whatever index is given goes straight to observers of selectedProfileTab.
     */
    public void changeProfileTab(int value) {
        selectedProfileTab.setValue(value);
    }

    /**
     * Static and stateless: strips every non-digit and keeps at most the last ten digits, e.g. "+1
     * (555) 123-4567" gives "15551234567", trimmed to "5551234567". A string with no digits still
     * adds an empty entry, so the output keeps the input's size and order; a null list or element
     * throws.
     */
    public static ArrayList<String> format(ArrayList<String> stringList) {
        ArrayList<String> numbers = new ArrayList<>();
        for (String str : stringList) {
            String numericValue = str.replaceAll("[^0-9]", "");
            // Limit the number of digits to ten
            if (numericValue.length() > 10) {
                numericValue = numericValue.substring(numericValue.length() - 10);
            }
            numbers.add(numericValue);
        }
        return numbers;
    }

    /**
     * Loading is raised before the request and cleared by both the response and the error handler.
     */
    public void getFriendsSuggestions(Integer page, String contacts) {
        isUsersSuggestionsLoading.setValue(true);
        apiExecutor.rxApiExecute(OtherRepository.getUsers(page, contacts), this::handleFriendSuggestionsResponse,
                this::handleFriendSuggestionsError);
    }

    private void handleFriendSuggestionsResponse(ResponseBody responseBody) {
        isUsersSuggestionsLoading.setValue(false);

        // Loading is cleared before parsing so that a parse failure still leaves it false. The
        // body is expected to look like {"data":[users...],"meta":{"page":N}}; OkHttp's string()
        // consumes the body, so it is read exactly once.
        try {
            String json = responseBody.string();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.getJSONArray("data");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<User>, so Gson
            // builds User objects instead of maps; "[]" yields an empty list.
            ArrayList<User> friendSuggestions = gson.fromJson(dataArray.toString(), new TypeToken<ArrayList<User>>() {}.getType());

            JSONObject meta = jsonObject.getJSONObject("meta");
            Integer page = meta.getInt("page");

            // isLastPage always updates usersSuggestionsLastPage. Page 2 with 5 users sets it
            // false and posts Pair(users, 2); page 3 with 0 users sets it true and posts nothing,
            // so observers keep the earlier list.
            if(!isLastPage(friendSuggestions, usersSuggestionsLastPage)) {
                usersSuggestionsLiveData.setValue(new Pair<>(friendSuggestions, page));
            }
        } catch (Throwable ex) {
            // Any failure here, from missing "data" or "meta" keys or from Gson, goes to
            // handleFriendSuggestionsError, so isUsersSuggestionsError is set on this path too.
            handleFriendSuggestionsError(ex.getMessage());
        }
    }

    public void checkFollowAppTeamStatus() {
        // Reads only the locally stored flag, with no network call, so the button shows exactly
        // when that flag is false.
        boolean isFollowedByUser = CorePreferencesImpl.getPreferences().isAppTeamFollowed();
        followAppTeamButtonVisibilityLD.setValue(!isFollowedByUser);
    }

    /**
     * isNeedLoading is unboxed, so it must not be null. The banner or empty state
     * appears only if the user has neither skipped nor followed the app team. In the else branch
     * the empty-state event is not sent.
     */
    protected void handleFollowAppTeamStatus(Boolean isNeedLoading, boolean isFeedEmpty) {
        // Example: loading needed, feed empty, not skipped, not followed gives banner false and
        // empty state true; feed not empty with followed true gives banner false.
        boolean isFollowedByUser = CorePreferencesImpl.getPreferences().isAppTeamFollowed();
        boolean isSkippedByUser = CorePreferencesImpl.getPreferences().isUserSkipFollowAppTeam();

        if (isNeedLoading && isFeedEmpty) {
            followAppTeamBannerVisibilityLD.setValue(false);
            followAppTeamEmptyStateVisibilityLD.setValue(!(isSkippedByUser || isFollowedByUser));
        } else {
            followAppTeamBannerVisibilityLD.setValue(!(isSkippedByUser || isFollowedByUser));
        }
    }

    /**
     * The message is ignored; only the loading and error flags change.
     */
    private void handleFriendSuggestionsError(String error) {
        isUsersSuggestionsLoading.setValue(false);
        isUsersSuggestionsError.setValue(true);
    }

    public void updateUserData(ProfileData data) {
        // saveUser runs even when the nested user is null; data itself must be non-null because
        // getUser() is called on it.
        CorePreferences corePreferences = CorePreferencesImpl.getPreferences();
        corePreferences.saveUser(data);
        if (data.getUser() != null) {
            // Bodyweight is checked first because floatValue() on a null boxed number would throw.
            if (data.getUser().getBodyweight() != null) {
                corePreferences.setUserWeight(data.getUser().getBodyweight().floatValue());
            }
            // Overwrites the local followed flag with the server's value, which is what the
            // app-team visibility checks read afterwards.
            corePreferences.setIsAppTeamFollowed(data.getUser().isAppTeamFollowed());
            Log.d("Is app team followed ->", " from server-side: " + data.getUser().isAppTeamFollowed());
        }
    }

    public void setPreferencesSetting() {
        CorePreferences corePreferences = CorePreferencesImpl.getPreferences();
        // Sends the stored unit choice as 1 for metric and 0 otherwise. On success it stores the
        // value captured before the call; errors are dropped silently.
        int metricType = corePreferences.getIsMeasurementMetric() ? 1 : 0;
        apiExecutor.rxApiExecute(SettingsRepository.setPreferencesSetting(new PreferencesSetting(metricType)),
                responseBody -> CorePreferencesImpl.getPreferences().setMeasurementMetric(metricType != 0),
                error -> {});
    }

    public void getNotificationsSetting() {
        // Success goes through the handler; failure only raises the error flag.
        apiExecutor.rxApiExecute(SettingsRepository.getNotificationsSetting(), this::handleNotificationSettingsResponse,
                error -> notificationSettingsErrorLiveData.setValue(true));
    }

    private void handleNotificationSettingsResponse(NotificationsSettingResponse response) {
        // A null response posts and saves nothing. The setting is saved to preferences before it
        // is posted, so observers that read preferences see the new values.
        if (response != null) {
            NotificationsSetting notificationsSetting = response.getNotificationsSetting();
            saveNotificationsSettingToPreferences(notificationsSetting);
            notificationsSettingLiveData.setValue(notificationsSetting);
        }
    }

    public void followTruTeam() {
        // Only a successful call runs handleFollowTruTeam; a failure sets the error flag and
        // leaves preferences untouched.
        apiExecutor.rxApiExecute(FollowingRepository.followTruTeam(), responseBody -> {
            handleFollowTruTeam();
        }, error -> {
            followTruTeamErrorLiveData.setValue(true);
        });
    }

    /**
     * Marks the team both skipped and followed, so later handleFollowAppTeamStatus calls show
     * neither banner nor empty state and checkFollowAppTeamStatus hides the button. It then
     * signals dependent views to update and the feed to refresh. Protected so subclasses can reuse
     * it.
     */
    protected void handleFollowTruTeam() {
        followTruTeamLiveData.setValue(true);
        CorePreferencesImpl.getPreferences().setIsUserSkipFollowAppTeam(true);
        CorePreferencesImpl.getPreferences().setIsAppTeamFollowed(true);
        followAppTeamButtonVisibilityLD.setValue(false);
        followAppTeamEmptyStateVisibilityLD.setValue(false);
        followAppTeamBannerVisibilityLD.setValue(false);
        updateAllFollowViewsState.setValue(true);
        refreshFeedData.setValue(true);
    }

    private void saveNotificationsSettingToPreferences(NotificationsSetting notificationsSetting) {
        // Copies the three server toggles into local preferences one by one.
        CorePreferences corePreferences = CorePreferencesImpl.getPreferences();
        corePreferences.setIsHypeNotificationsEnable(notificationsSetting.getHype());
        corePreferences.setIsCommentsNotificationsEnable(notificationsSetting.getComments());
        corePreferences.setIsNewFollowsNotificationsEnable(notificationsSetting.getNewFollows());
    }

    public void getPreferencesSetting() {
        // Success goes through the handler; failure only raises the preferences error flag.
        apiExecutor.rxApiExecute(SettingsRepository.getPreferencesSetting(), this::handlePreferencesSettingResponse,
                error -> preferencesSettingsErrorLiveData.setValue(true));
    }

    private void handlePreferencesSettingResponse(PreferencesSettingResponse response) {
        // The setting is posted to observers first, then saved, which may also fire
        // needRefreshLeaderboards.
        preferencesSettingsLiveData.setValue(response.getPreferencesSetting());
        savePreferences(response.getPreferencesSetting());
    }

    public void setNotificationsSetting(boolean hypesEnable, boolean commentsEnable, boolean newFollowsEnable) {
        // Fire-and-forget: on success only a log line is written, nothing is posted or stored
        // locally, and errors are ignored.
        NotificationsSetting notificationsSetting = new NotificationsSetting(hypesEnable, commentsEnable, newFollowsEnable);
        apiExecutor.rxApiExecute(SettingsRepository.setNotificationsSetting(notificationsSetting),
                responseBody -> Log.i("NOTIFICATION SETTING", "Notification setting updated!"), (error) -> {
                });
    }

    public void followUnFollowClick(User mUser) {
        // Picks the request from the passed user's current flag; mUser itself is not modified
        // here, so its isFollowed stays as it was.
        if (mUser.isFollowed()) {
            unfollowProfile(mUser.getId());
        } else {
            followProfile(mUser.getId());
        }
    }

    /**
     * Success and failure both end in handleFollowingResponse, with a FollowStatus naming which
     * case happened.
     */
    public void followProfile(int userId) {
        apiExecutor.rxApiExecute(FollowingRepository.followProfile(userId),
                responseBody -> handleFollowingResponse(FollowStatus.FOLLOW_DONE),
                error -> handleFollowingResponse(FollowStatus.FOLLOW_FAILURE));
    }

    public void unfollowProfile(int userId) {
        apiExecutor.rxApiExecute(FollowingRepository.unfollowProfile(userId),
                responseBody -> handleFollowingResponse(FollowStatus.UNFOLLOW_DONE),
                error -> handleFollowingResponse(FollowStatus.UNFOLLOW_FAILURE));
    }

    private void handleFollowingResponse(FollowStatus status) {
        // isFollowedLD is true only for FOLLOW_DONE; the other three statuses, failures included,
        // set it to false. The exact status goes to followProfileLiveData so observers can tell
        // them apart.
        isFollowedLD.setValue(status == FollowStatus.FOLLOW_DONE);
        followProfileLiveData.setValue(status);
    }

    private void savePreferences(PreferencesSetting preferencesSetting) {
        // Metric type 1 means metric units
        boolean isMetric = preferencesSetting.getMetricType() == 1;
        // Must run before the new value is stored; otherwise checkNewMetric would compare the
        // value with itself and never request a leaderboard refresh.
        checkNewMetric(isMetric);
        CorePreferencesImpl.getPreferences().setMeasurementMetric(isMetric);
    }

    /**
     * Example: stored metric true and server metric type 0 gives newMetric false, which differs,
     * so the refresh event fires; equal values fire nothing.
     */
    private void checkNewMetric(boolean newMetric) {
        CorePreferences corePreferences = CorePreferencesImpl.getPreferences();
        boolean oldMetric = corePreferences.getIsMeasurementMetric();
        if (newMetric != oldMetric) {
            needRefreshLeaderboards.setValue(true);
        }
    }

    /**
     * Side effect: always writes the result into the given LiveData. Only an empty list counts as
     * the last page, and a null list throws.
     */
    private boolean isLastPage(List list, MutableLiveData lastPageLive) {
        boolean isLastPage = (list.size() == 0);
        lastPageLive.setValue(isLastPage);
        return isLastPage;
    }

    /**
     * The getters return the live mutable objects themselves, so any caller can also set values on
     * them.
     */
    public MutableLiveData<NotificationsSetting> getNotificationsSettingLiveData() {
        return notificationsSettingLiveData;
    }

    public MutableLiveData<PreferencesSetting> getPreferencesSettingsLiveData() {
        return preferencesSettingsLiveData;
    }

    public MutableLiveData<Boolean> getNotificationSettingsErrorLiveData() {
        return notificationSettingsErrorLiveData;
    }

    public MutableLiveData<Boolean> getPreferencesSettingsErrorLiveData() {
        return preferencesSettingsErrorLiveData;
    }

    public SingleLiveEvent<FollowStatus> getFollowProfileLiveData() {
        return followProfileLiveData;
    }

    public MutableLiveData<Boolean> getIsProfileLoading() {
        return isProfileLoading;
    }

    public MutableLiveData<ProfileData> getProfileMetaInfo() {
        return profileMetaInfo;
    }

    public MutableLiveData<Boolean> getIsProfileError() {
        return isProfileError;
    }

    public MutableLiveData<Pair<ArrayList<User>, Integer>> getUsersSuggestionsLiveData() {
        return usersSuggestionsLiveData;
    }

    public MutableLiveData<Boolean> getIsUsersSuggestionsLoading() {
        return isUsersSuggestionsLoading;
    }

    public MutableLiveData<Boolean> getIsUsersSuggestionsError() {
        return isUsersSuggestionsError;
    }

    public MutableLiveData<Boolean> getUsersSuggestionsLastPage() {
        return usersSuggestionsLastPage;
    }

    public MutableLiveData<Integer> getSelectedProfileTab() {
        return selectedProfileTab;
    }

    public MutableLiveData<Boolean> getFollowTruTeamLiveData() {
        return followTruTeamLiveData;
    }

    public MutableLiveData<Boolean> getFollowTruTeamErrorLiveData() {
        return followTruTeamErrorLiveData;
    }

    public SingleLiveEvent<Boolean> getNeedRefreshLeaderboards() {
        return needRefreshLeaderboards;
    }

    public SingleLiveEvent<Boolean> getFollowAppTeamBannerVisibilityLD() {
        return followAppTeamBannerVisibilityLD;
    }

    public SingleLiveEvent<Boolean> getFollowAppTeamEmptyStateVisibilityLD() {
        return followAppTeamEmptyStateVisibilityLD;
    }

    public SingleLiveEvent<Boolean> getFollowAppTeamButtonVisibilityLD() {
        return followAppTeamButtonVisibilityLD;
    }

    public SingleLiveEvent<Boolean> getUpdateAllFollowViewsState() {
        return updateAllFollowViewsState;
    }

    public MutableLiveData<Boolean> getIsFollowedLD() {
        return isFollowedLD;
    }
    /**
     * Declared as SingleLiveEvent but returned typed as MutableLiveData; it is the same object
     * that handleFollowTruTeam sets.
     */
    public MutableLiveData<Boolean> getRefreshFeedDataLD() {
        return refreshFeedData;
    }

}
