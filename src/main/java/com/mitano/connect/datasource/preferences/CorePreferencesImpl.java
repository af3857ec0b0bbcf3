/*
 * Keeps the app's persisted settings and session state in one private SharedPreferences file,
 * reached through a lazily created singleton. Callers get the instance with getPreferences(), must
 * call init(Context) before any other method, and then read or write single values by key.
 * Primitives go straight into SharedPreferences, enums are stored by name or by ordinal, and
 * objects and lists are turned into JSON strings with Gson and parsed back on read. Every write
 * uses apply(), which updates the in-memory values at once and writes to disk asynchronously.
 * clearPreferences() removes only a listed subset of keys, so the rest outlive sign-out.
 */
package com.mitano.connect.datasource.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitano.connect.enums.BottomNavigationItem;
import com.mitano.connect.enums.DayNightMode;
import com.mitano.connect.enums.MobileService;
import com.mitano.connect.enums.TruFusionAccountStatus;
import com.mitano.connect.model.exercise.ExerciseSimplified;
import com.mitano.connect.model.remoteConfig.RemoteConfig;
import com.mitano.connect.model.request.ActivityRequest;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.modules.billing.model.BillingProduct;
import com.mitano.connect.networking.consts.NetworkingGeneralConst;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CorePreferences on top of one SharedPreferences object that every caller shares
 * through the static singleton. The string constants below are the stored key names, so renaming
 * one leaves values already saved under the old name unreachable.
 */
public class CorePreferencesImpl implements CorePreferences {

    /**
     * Name of the preference file opened in init(); a different name would open a different file,
     * which starts with none of the stored values.
     */
    private static final String TRU_CONNECT_PREFERENCES = "tru_connect_preferences";

    private static final String IS_USER_LOGGED_IN = "is_user_logged_in";

    /**
     * Stays null until init(Context) runs; no accessor checks it, so calling any of them first
     * throws NullPointerException.
     */
    private SharedPreferences preferences;
    /**
     * The one shared instance, created by the first getPreferences() call.
     */
    private static CorePreferencesImpl preferencesImpl;

    /**
     * Holds the whole ProfileData as one Gson JSON string, not as separate fields.
     */
    private static final String USER_DATA = "user_data";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_SELECTED_WORKOUT_TYPE = "user_selected_workout_type";
    private static final String USER_MEASUREMENT_METRIC = "user_measurement_metric";
    /**
     * Height is kept as a String because SharedPreferences has no double type; getUserHeight
     * parses it back.
     */
    private static final String USER_HEIGHT = "user_height";
    private static final String USER_WEIGHT = "user_weight";

    private static final String NOTIFICATION_HYPE = "notification.hype";
    private static final String NOTIFICATION_COMMENTS = "notification.comments";
    private static final String NOTIFICATION_NEW_FOLLOWS = "notification.new.follows";

    private static final String CUSTOM_REST_BETWEEN_ROUNDS = "custom.rest.between.rounds";
    private static final String IS_CUSTOM_REST_BETWEEN_ROUNDS_CHANGED_BY_USER = "is.custom.rest.between.rounds.changed.by.user";
    private static final String IS_CUSTOM_SET_DURATION_CHANGED_BY_USER = "is.custom.set.duration.changed.by.user";
    private static final String IS_CUSTOM_REST_BETWEEN_SETS_CHANGED_BY_USER = "is.custom.rest.between.sets.changed.by.user";
    private static final String WORKOUT_CUSTOM_REST_TIME_APPLIED = "workout.custom.rest.time.applied";
    private static final String WORKOUT_CUSTOM_REPS_PER_SET = "workout.custom.reps.per.set";
    private static final String WORKOUT_CUSTOM_SETS_PER_EXERCISE = "workout.custom.sets.per.exercise";
    private static final String WORKOUT_CUSTOM_ROUNDS_COUNT = "workout.custom.rounds.count";
    private static final String WORKOUT_CUSTOM_SET_DURATION = "workout.custom.set.duration";
    private static final String WORKOUT_CUSTOM_APPLIED = "workout.custom.applied";
    private static final String WORKOUT_CUSTOM_INTERVAL_APPLIED = "workout.custom.interval.applied";

    private static final String DEVICE_ID = "device.id";
    private static final String IS_EXERCISE_LIBRARY_EMPTY = "is.exercise.library.empty";
    private static final String IS_EXERCISE_LIBRARY_UP_TO_DATE = "is.exercise.library.up.to.date";

    /**
     * The failed-workout keys hold a request and its exercise list as JSON, plus image paths and a
     * repeat id and type, each written by its own setter.
     */
    private static final String FAILED_WORKOUT_JSON = "failed.workout.json";
    private static final String FAILED_WORKOUT_EXERCISES_JSON =
            "failed.workout.exercises.json";
    private static final String FAILED_WORKOUT_IMAGES_PATH =
            "failed.workout.images.path";
    private static final String FAILED_WORKOUT_ORIGINAL_IMAGE_PATH =
            "failed.workout.original.image.path";
    private static final String FAILED_WORKOUT_REPEAT_ID =
            "failed.workout.repeat.id";
    private static final String FAILED_WORKOUT_REPEAT_TYPE =
            "failed.workout.repeat.type";
    private static final String EXER_DEF_DISTANCE = "exercise.default.distance";
    private static final String EXER_DEF_REPS = "exercise.default.reps";
    private static final String EXER_DEF_WEIGHT = "exercise.default.weight";

    private static final String IS_NEED_HINT_ON_ADD_EXERCISE = "is.need.hint.on.add.exercise";

    private static final String DAY_NIGHT_MODE = "day.night.mode";

    private static final String INVITATION_CODE = "invitation.code";
    private static final String OPEN_NOTIFICATION_TAB = "open.notification.tab";
    private static final String IS_NEED_OPEN_VIRTUAL_EVENT_DETAILS = "is.need.open.virtual.event.details";
    private static final String PUSH_VIRTUAL_EVENT_ID = "push.virtual.event.id";

    private static final String TIME_OF_FIRST_OPEN = "time.of.first.open";
    private static final String IS_NEED_TO_OPEN_WORKOUT_FROM_DEEP_LINK = "is.need.to.open.workout.from.deep.link";
    private static final String WORKOUT_ID_TO_OPEN_FROM_DEEP_LINK = "workout.id.to.open.from.deep.link";
    private static final String IS_NEED_TO_OPEN_PROGRAM_FROM_DEEP_LINK = "is.need.to.open.program.from.deep.link";
    private static final String PROGRAM_ID_TO_OPEN_FROM_DEEP_LINK = "program.id.to.open.from.deep.link";

    private static final String R_NETWORK_AUTH_TOKEN = "r.network.auth.token";
    private static final String IS_APP_TEAM_FOLLOWED = "is.app.team.followed";
    private static final String IS_USER_SKIP_FOLLOW_APP_TEAM = "is.user.skip.follow.app.team";
    private static final String IS_USER_SHOULD_FILL_ADDITION_DATA = "is.user.should.fill.addition.data";
    private static final String IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_TIME = "is.need.to.show.review.dialog.first.time";
    private static final String IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_WORKOUT = "is.need.to.show.review.dialog.first.workout";
    private static final String IS_NEED_TO_SHOW_REVIEW_DIALOG_FIFTH_WORKOUT = "is.need.to.show.review.dialog.fifth.workout";
    private static final String UPLOADED_WORKOUTS_COUNT = "uploaded.workouts.count";
    private static final String IS_NEED_FORCE_UPDATE_AN_APP = "is.need.force.update.an.app";

    private static final String IS_NEED_TO_SHOW_REVIEW_DIALOG_EIGHTH_WORKOUT = "is.need.to.show.review.dialog.eighth.workout";
    private static final String IS_NEED_TO_SHOW_REVIEW_DIALOG_TWELFTH_WORKOUT = "is.need.to.show.review.dialog.twelfth.workout";
    /**
     * These two trial keys are not removed by clearPreferences, so their values survive sign-out.
     */
    private static final String TRIAL_REQUIRED_FOR_NEW_USER_SINCE = "trial.required.for.new.users.since";
    private static final String TRIAL_DURATION = "trial.duration";
    private static final String IN_APP_PRODUCT_LIST = "in.app.product.list";
    private static final String AVAILABLE_MOBILE_SERVICE = "available.mobile.service";

    private static final String REMOTE_CONFIG = "remote.config";
    private static final String IS_GOOGLE_FIT_PERMISSION_GRANTED = "is.google.fit.permission.granted";

    private static final String IS_USER_TRY_TO_GET_GOOGLE_FIT_PERMISSION = "is.user.try.to.get.google.fit.permission";

    private static final String TRUFISION_ACCOUNT_STATUS = "trufusion.account.status";
    private static final String TRUFISION_HOME_GYM_ID = "trufusion.home.gym.id";
    private static final String IS_LOGGED_WITH_TRUFUSION = "is.logged.with.trufusion";

    private static final String IS_POST_AUTH_PAY_WALL_REQUIRED = "is.post.auth.pay.wall.required";

    private static final String NAVIGATE_BOTTOM_TO_ITEM = "navigate.bottom.to.item";
    private static final String HAS_CUSTOM_NAVIGATION = "has.custom.navigation";

    private static final String IS_SCAN_ONBOARDING_FINISHED = "is.scan.onboarding.finished";

    /**
     * Lazily creates the singleton; synchronized so that two threads making the first call
     * together still get one instance. It does not open the file, which stays unset until
     * init(Context).
     */
    public static synchronized CorePreferencesImpl getPreferences() {
        if (preferencesImpl == null) {
            preferencesImpl = new CorePreferencesImpl();
        }
        return preferencesImpl;
    }

    /**
     * Private so that getPreferences() is the only way to obtain an instance.
     */
    private CorePreferencesImpl() {
    }

    /**
     * Opens, or creates, the preference file in MODE_PRIVATE, which limits it to this app. Calling
     * it again reopens the same named file, so stored values remain.
     */
    public void init(Context context) {
        preferences = context.getSharedPreferences(TRU_CONNECT_PREFERENCES,
            Context.MODE_PRIVATE);
    }

    /**
     * Removes the account-bound keys one at a time. Each line opens its own editor and calls
     * apply(), so the removals are queued as separate asynchronous writes, not one atomic commit.
     * Keys left out here keep their values, among them DEVICE_ID, TIME_OF_FIRST_OPEN,
     * UPLOADED_WORKOUTS_COUNT, REMOTE_CONFIG, the trial keys, the eighth and twelfth review flags,
     * CUSTOM_REST_BETWEEN_ROUNDS and the changed-by-user flags. A new per-user key is wiped on
     * sign-out only if it is added to this list.
     */
    @Override
    public void clearPreferences() {
        preferences.edit().remove(TRUFISION_HOME_GYM_ID).apply();
        preferences.edit().remove(TRUFISION_ACCOUNT_STATUS).apply();
        preferences.edit().remove(IS_LOGGED_WITH_TRUFUSION).apply();
        // Once these removals land, isUserLoggedIn() reads false and getToken() reads null, their
        // defaults.
        preferences.edit().remove(IS_USER_LOGGED_IN).apply();
        preferences.edit().remove(USER_TOKEN).apply();
        preferences.edit().remove(IS_USER_SKIP_FOLLOW_APP_TEAM).apply();
        preferences.edit().remove(IS_USER_SHOULD_FILL_ADDITION_DATA).apply();
        preferences.edit().remove(USER_DATA).apply();
        preferences.edit().remove(USER_MEASUREMENT_METRIC).apply();
        preferences.edit().remove(USER_HEIGHT).apply();
        preferences.edit().remove(USER_WEIGHT).apply();
        preferences.edit().remove(USER_SELECTED_WORKOUT_TYPE).apply();
        preferences.edit().remove(NOTIFICATION_HYPE).apply();
        preferences.edit().remove(NOTIFICATION_COMMENTS).apply();
        preferences.edit().remove(NOTIFICATION_NEW_FOLLOWS).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_REST_TIME_APPLIED).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_REPS_PER_SET).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_SETS_PER_EXERCISE).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_ROUNDS_COUNT).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_SET_DURATION).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_APPLIED).apply();
        preferences.edit().remove(WORKOUT_CUSTOM_INTERVAL_APPLIED).apply();
        preferences.edit().remove(FAILED_WORKOUT_IMAGES_PATH).apply();
        preferences.edit().remove(FAILED_WORKOUT_ORIGINAL_IMAGE_PATH).apply();
        preferences.edit().remove(FAILED_WORKOUT_JSON).apply();
        preferences.edit().remove(FAILED_WORKOUT_REPEAT_ID).apply();
        preferences.edit().remove(FAILED_WORKOUT_REPEAT_TYPE).apply();
        preferences.edit().remove(EXER_DEF_DISTANCE).apply();
        preferences.edit().remove(EXER_DEF_REPS).apply();
        preferences.edit().remove(EXER_DEF_WEIGHT).apply();
        preferences.edit().remove(IS_NEED_HINT_ON_ADD_EXERCISE).apply();
        preferences.edit().remove(FAILED_WORKOUT_EXERCISES_JSON).apply();
        preferences.edit().remove(DAY_NIGHT_MODE).apply();
        // With the deep-link and notification-tab keys gone, their getters return the defaults
        // false and 0.
        preferences.edit().remove(INVITATION_CODE).apply();
        preferences.edit().remove(IS_NEED_TO_OPEN_WORKOUT_FROM_DEEP_LINK).apply();
        preferences.edit().remove(WORKOUT_ID_TO_OPEN_FROM_DEEP_LINK).apply();
        preferences.edit().remove(IS_NEED_TO_OPEN_PROGRAM_FROM_DEEP_LINK).apply();
        preferences.edit().remove(PROGRAM_ID_TO_OPEN_FROM_DEEP_LINK).apply();
        preferences.edit().remove(R_NETWORK_AUTH_TOKEN).apply();
        preferences.edit().remove(OPEN_NOTIFICATION_TAB).apply();
        preferences.edit().remove(IS_APP_TEAM_FOLLOWED).apply();
        preferences.edit().remove(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIFTH_WORKOUT).apply();
        preferences.edit().remove(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_WORKOUT).apply();
        preferences.edit().remove(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_TIME).apply();
        // With the product list removed, getInAppProducts() returns null until setInAppProducts
        // runs again; the bottom-navigation target falls back to the first constant.
        preferences.edit().remove(IN_APP_PRODUCT_LIST).apply();
        preferences.edit().remove(HAS_CUSTOM_NAVIGATION).apply();
        preferences.edit().remove(NAVIGATE_BOTTOM_TO_ITEM).apply();
        preferences.edit().remove(IS_SCAN_ONBOARDING_FINISHED).apply();
    }

    @Override
    public boolean isUserLoggedIn() {
        // Defaults to false, so a fresh install or a cleared session reads as signed out.
        return preferences.getBoolean(IS_USER_LOGGED_IN, false);
    }

    @Override
    public void setIsUserLoggedIn(boolean isLoggedIn) {
        preferences.edit().putBoolean(IS_USER_LOGGED_IN, isLoggedIn).apply();
    }

    @Override
    public void saveToken(String token) {
        preferences.edit().putString(USER_TOKEN, token).apply();
    }

    @Override
    public String getToken() {
        // Returns null when no token was saved or after clearPreferences() removed it.
        return preferences.getString(USER_TOKEN, null);
    }

    @Override
    public void saveUser(ProfileData profileData) {
        // Calls profileData.getUser() for this debug log, so a null profileData, or one whose user
        // is null, throws NullPointerException before anything is stored.
        Log.d("USER DATA","Has trial -> " + profileData.getUser().isTrialUsed() + " Has subscription -> " + profileData.getUser().hasSubscription());
        // Overwrites any stored profile in full; nothing is merged with the previous copy.
        preferences.edit().putString(USER_DATA, new Gson().toJson(profileData)).apply();
    }

    @Override
    public ProfileData getUserInfo() {
        String json = preferences.getString(USER_DATA, null);
        // With nothing stored, json is null and Gson returns null, so callers get a null profile,
        // for instance right after sign-out.
        return new Gson().fromJson(json, ProfileData.class);
    }

    @Override
    public boolean getIsMeasurementMetric() {
        return preferences.getBoolean(USER_MEASUREMENT_METRIC, false);
    }

    @Override
    public void setMeasurementMetric(boolean isMeasurementMetric) {
        preferences.edit().putBoolean(USER_MEASUREMENT_METRIC, isMeasurementMetric).apply();
    }

    @Override
    public double getUserHeight() {
        // Parses the string written by setUserHeight; with no stored value the default "176.0"
        // gives 176.0. A stored string that is not a number makes Double.valueOf throw
        // NumberFormatException.
        return Double.valueOf(preferences.getString(USER_HEIGHT, "176.0"));
    }

    @Override
    public void setUserHeight(double height) {
        // String.valueOf keeps the full double, so 180.5 is stored as "180.5" and reads back as
        // exactly 180.5.
        preferences.edit().putString(USER_HEIGHT, String.valueOf(height)).apply();
    }

    @Override
    public float getUserWeight() {
        // Returned unchanged if both typed reads below throw, so a value of an unexpected type
        // comes back as 176.4.
        float weight = 176.4f;

        try {
            // SharedPreferences throws ClassCastException when the key holds another type, which
            // is what sends control to the int fallback; a missing key just returns the float
            // default.
            weight = preferences.getFloat(USER_WEIGHT, 176.4f);
            Log.d("Preferences", "User weight: FLOAT-FLOAT " + weight);
        } catch (ClassCastException ex) {
            // Older versions may have stored the weight as an int
            try {
                // For example a stored int 150 widens to 150.0f here. The value is not rewritten
                // as a float, so this fallback runs on every read until setUserWeight stores a
                // float.
                weight = preferences.getInt(USER_WEIGHT, 176);
                Log.d("Preferences", "User weight: INT-FLOAT " + weight);
            } catch (ClassCastException e) {
                // Reached only when the key holds neither a float nor an int, for instance a
                // String; weight still holds its initial 176.4f.
                Log.e("CorePref, getUserWeight", "ClassCastException");
                Log.d("Preferences", "User weight: Cast error. Return def value " + weight);
            }
        }

        return weight;
    }

    @Override
    public void setUserWeight(float weight) {
        // Writes a float, so after this call the first getFloat read in getUserWeight succeeds.
        preferences.edit().putFloat(USER_WEIGHT, weight).apply();
    }

    @Override
    public String getFormattedAuthorizationToken() {
        // Reads the same key as getToken but with an empty default, so with no token the result is
        // just the prefix, never null.
        return NetworkingGeneralConst.AUTH_PREFIX + preferences.getString(USER_TOKEN, "");
    }

    @Override
    public void setSelectedWorkoutType(String type) {
        preferences.edit().putString(USER_SELECTED_WORKOUT_TYPE, type).apply();
    }

    @Override
    public String getSelectedWorkoutType() {
        // Null when no type has been stored or after sign-out.
        return preferences.getString(USER_SELECTED_WORKOUT_TYPE, null);
    }

    @Override
    public void setIsHypeNotificationsEnable(boolean isEnable) {
        preferences.edit().putBoolean(NOTIFICATION_HYPE, isEnable).apply();
    }

    @Override
    public boolean getIsHypeNotificationsEnable() {
        // All three notification flags default to false until set, and clearPreferences resets
        // them to that.
        return preferences.getBoolean(NOTIFICATION_HYPE, false);
    }

    @Override
    public void setIsCommentsNotificationsEnable(boolean isEnable) {
        preferences.edit().putBoolean(NOTIFICATION_COMMENTS, isEnable).apply();
    }

    @Override
    public boolean getIsCommentsNotificationsEnable() {
        return preferences.getBoolean(NOTIFICATION_COMMENTS, false);
    }

    @Override
    public void setIsNewFollowsNotificationsEnable(boolean isEnable) {
        preferences.edit().putBoolean(NOTIFICATION_NEW_FOLLOWS, isEnable).apply();
    }

    @Override
    public boolean getIsNewFollowsNotificationsEnable() {
        return preferences.getBoolean(NOTIFICATION_NEW_FOLLOWS, false);
    }

    @Override
    public void setCustomRestTimeApplied(int seconds) {
        preferences.edit().putInt(WORKOUT_CUSTOM_REST_TIME_APPLIED, seconds).apply();
    }

    @Override
    public int getCustomRestAppliedTime() {
        // The custom workout integers default to 0 when unset, except set duration, which defaults
        // to 180.
        return preferences.getInt(WORKOUT_CUSTOM_REST_TIME_APPLIED, 0);
    }

    @Override
    public void setCustomRepsPerSet(int reps) {
        preferences.edit().putInt(WORKOUT_CUSTOM_REPS_PER_SET, reps).apply();
    }

    @Override
    public int getCustomRepsPerSet() {
        return preferences.getInt(WORKOUT_CUSTOM_REPS_PER_SET, 0);
    }

    @Override
    public void setCustomSetsPerExercise(int sets) {
        preferences.edit().putInt(WORKOUT_CUSTOM_SETS_PER_EXERCISE, sets).apply();
    }

    @Override
    public int getCustomSetsPerExercise() {
        return preferences.getInt(WORKOUT_CUSTOM_SETS_PER_EXERCISE, 0);
    }

    @Override
    public void setCustomRoundsCount(int rounds) {
        preferences.edit().putInt(WORKOUT_CUSTOM_ROUNDS_COUNT, rounds).apply();
    }

    @Override
    public int getCustomRoundsCount() {
        return preferences.getInt(WORKOUT_CUSTOM_ROUNDS_COUNT, 0);
    }

    @Override
    public void setCustomSetDuration(int seconds) {
        preferences.edit().putInt(WORKOUT_CUSTOM_SET_DURATION, seconds).apply();
    }

    @Override
    public int getCustomSetDuration() {
        // Defaults to 180 rather than 0, so a duration is returned before any value is stored.
        return preferences.getInt(WORKOUT_CUSTOM_SET_DURATION, 180);
    }

    @Override
    public void setIsCustomWorkoutApplied(boolean isApplied) {
        preferences.edit().putBoolean(WORKOUT_CUSTOM_APPLIED, isApplied).apply();
    }

    @Override
    public boolean getIsCustomWorkoutApplied() {
        // Defaults to true, unlike the interval flag below, so with nothing stored the custom
        // workout reads as applied.
        return preferences.getBoolean(WORKOUT_CUSTOM_APPLIED, true);
    }

    @Override
    public void setIsIntervalsApplied(boolean isApplied) {
        preferences.edit().putBoolean(WORKOUT_CUSTOM_INTERVAL_APPLIED, isApplied).apply();
    }

    @Override
    public boolean getIsIntervalsApplied() {
        return preferences.getBoolean(WORKOUT_CUSTOM_INTERVAL_APPLIED, false);
    }

    @Override
    public void setDeviceId(String deviceId) {
        preferences.edit().putString(DEVICE_ID, deviceId).apply();
    }

    @Override
    public String getDeviceId() {
        // Null until setDeviceId runs; clearPreferences leaves this key, so it outlives sign-out.
        return preferences.getString(DEVICE_ID, null);
    }

    @Override
    public void setIsExerciseLibraryEmpty(boolean isEmpty) {
        preferences.edit().putBoolean(IS_EXERCISE_LIBRARY_EMPTY, isEmpty).apply();
    }

    @Override
    public boolean isExerciseLibraryEmpty() {
        // Defaults to true, so a fresh install reports an empty library until
        // setIsExerciseLibraryEmpty(false) is called; clearPreferences leaves this key alone.
        return preferences.getBoolean(IS_EXERCISE_LIBRARY_EMPTY, true);
    }

    @Override
    public void saveFailedWorkout(ActivityRequest request) {
        Gson gson = new Gson();
        // The whole request becomes one JSON string and replaces any earlier one under the same
        // key.
        String json = gson.toJson(request);
        preferences.edit().putString(FAILED_WORKOUT_JSON, json).apply();
    }

    @Override
    public ActivityRequest getSavedFailedWorkout() {
        String json = preferences.getString(FAILED_WORKOUT_JSON, null);

        // Gson returns null when nothing was saved or after clearPreferences removed the key.
        return new Gson().fromJson(json, ActivityRequest.class);
    }

    @Override
    public void saveFailedWorkoutImagesPath(ArrayList<String> imagesPath) {
        Gson gson = new Gson();
        String json = gson.toJson(imagesPath);
        preferences.edit().putString(FAILED_WORKOUT_IMAGES_PATH, json).apply();
    }

    @Override
    public ArrayList<String> getFailedWorkoutImagesPath() {
        // With the empty-string default, Gson sees no value and returns null, so the caller gets
        // null rather than an empty list.
        String json = preferences.getString(FAILED_WORKOUT_IMAGES_PATH, "");

        // The anonymous TypeToken subclass captures List<String> so Gson knows the element type;
        // Gson builds an ArrayList for a List target, which lets the result be returned as
        // ArrayList.
        Type type = new TypeToken<List<String>>(){}.getType();

        return new Gson().fromJson(json, type);
    }

    @Override
    public void saveFailedWorkoutOriginalImgPath(String imgPath) {
        preferences.edit().putString(FAILED_WORKOUT_ORIGINAL_IMAGE_PATH, imgPath).apply();
    }

    @Override
    public String getFailedWorkoutOriginalImgPath() {
        // Null when no path was stored.
        return preferences.getString(FAILED_WORKOUT_ORIGINAL_IMAGE_PATH, null);
    }

    @Override
    public void setDefaultExerciseDistance(float defaultDistance) {
        preferences.edit().putFloat(EXER_DEF_DISTANCE, defaultDistance).apply();
    }

    @Override
    public float getDefaultExerciseDistance() {
        // Returns 0f when no default distance was set.
        return preferences.getFloat(EXER_DEF_DISTANCE, 0f);
    }

    @Override
    public void setDefaultExerciseReps(String defaultReps) {
        preferences.edit().putString(EXER_DEF_REPS, defaultReps).apply();
    }

    @Override
    public String getDefaultExerciseReps() {
        // Reps and weight are kept as strings and default to the empty string, not null.
        return preferences.getString(EXER_DEF_REPS, "");
    }

    @Override
    public void setDefaultExerciseWeightLBS(String defaultWeightLBS) {
        preferences.edit().putString(EXER_DEF_WEIGHT, defaultWeightLBS).apply();
    }

    @Override
    public String getDefaultExerciseWeightLBS() {
        return preferences.getString(EXER_DEF_WEIGHT, "");
    }

    @Override
    public void setIsNeedHintOnAddExercise(boolean isNeed) {
        preferences.edit().putBoolean(IS_NEED_HINT_ON_ADD_EXERCISE, isNeed).apply();
    }

    @Override
    public boolean getIsNeedHintOnAddExercise() {
        // Defaults to true, so the hint is wanted until setIsNeedHintOnAddExercise(false) is
        // stored.
        return preferences.getBoolean(IS_NEED_HINT_ON_ADD_EXERCISE, true);
    }

    @Override
    public void saveDayNightMode(DayNightMode mode) {
        // Stored by constant name, so reordering DayNightMode keeps saved values valid but
        // renaming a constant does not; a null mode throws NullPointerException.
        preferences.edit().putString(DAY_NIGHT_MODE, mode.name()).apply();
    }

    @Override
    public DayNightMode getDayNightMode() {
        // Falls back to DAY when unset. valueOf throws IllegalArgumentException if the stored name
        // matches no current constant.
        return DayNightMode.valueOf(
                preferences.getString(DAY_NIGHT_MODE, DayNightMode.DAY.name()));
    }

    @Override
    public ArrayList<ExerciseSimplified> getFailedWorkoutExercises() {
        String json = preferences.getString(FAILED_WORKOUT_EXERCISES_JSON, "");
        // Same pattern as the image paths: the empty default gives null, and the TypeToken
        // supplies ExerciseSimplified as the element type.
        Type type = new TypeToken<List<ExerciseSimplified>>(){}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public void setFailedWorkoutExercises(ArrayList<ExerciseSimplified> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        preferences.edit().putString(FAILED_WORKOUT_EXERCISES_JSON, json).apply();
    }

    @Override
    public int getFailedWorkoutRepeatId() {
        // -1 means no id was stored; the repeat type uses the same -1 value for unset.
        return preferences.getInt(FAILED_WORKOUT_REPEAT_ID, -1);
    }

    @Override
    public void setFailedWorkoutRepeatId(int id) {
        preferences.edit().putInt(FAILED_WORKOUT_REPEAT_ID, id).apply();
    }

    @Override
    public int getFailedWorkoutRepeatType() {
        return preferences.getInt(FAILED_WORKOUT_REPEAT_TYPE, -1);
    }

    @Override
    public void setFailedWorkoutRepeatType(int type) {
        preferences.edit().putInt(FAILED_WORKOUT_REPEAT_TYPE, type).apply();
    }

    @Override
    public String getInvitationCode() {
        return preferences.getString(INVITATION_CODE, null);
    }

    @Override
    public void setInvitationCode(String code) {
        preferences.edit().putString(INVITATION_CODE, code).apply();
    }

    /**
     * Set when a push was tapped; false until then.
     */
    @Override
    public boolean getOpenNotificationTab() {
        return preferences.getBoolean(OPEN_NOTIFICATION_TAB, false);
    }

    @Override
    public void setOpenNotificationTab(boolean isNeedToOpenNotificationTab) {
        preferences.edit().putBoolean(OPEN_NOTIFICATION_TAB, isNeedToOpenNotificationTab).apply();
    }

    @Override
    public boolean getOpenVirtualEventDetails() {
        // This flag and PUSH_VIRTUAL_EVENT_ID are not removed by clearPreferences, so they keep
        // their values across sign-out until set again.
        return preferences.getBoolean(IS_NEED_OPEN_VIRTUAL_EVENT_DETAILS, false);
    }

    @Override
    public void setOpenVirtualEventDetails(boolean isNeedOpenVirtualEventDetails) {
        preferences.edit().putBoolean(IS_NEED_OPEN_VIRTUAL_EVENT_DETAILS, isNeedOpenVirtualEventDetails).apply();
    }

    @Override
    public int getPushVirtualEventId() {
        // Returns 0 when no event id was stored.
        return preferences.getInt(PUSH_VIRTUAL_EVENT_ID, 0);
    }

    @Override
    public void setPushVirtualEventId(int id) {
        preferences.edit().putInt(PUSH_VIRTUAL_EVENT_ID, id).apply();
    }

    @Override
    public long getTimeOfFirstOpen() {
        // Returns 0 when no time was stored; the long is kept exactly as passed to the setter.
        return preferences.getLong(TIME_OF_FIRST_OPEN, 0);
    }

    @Override
    public void setTimeOfFirstOpen(long timeOfFirstOpen) {
        preferences.edit().putLong(TIME_OF_FIRST_OPEN, timeOfFirstOpen).apply();
    }

    @Override
    public void setIsExerciseLibraryUpToDate(boolean isUpToDate) {
        preferences.edit().putBoolean(IS_EXERCISE_LIBRARY_UP_TO_DATE, isUpToDate).apply();
    }

    @Override
    public boolean isExercisesLibraryUpToDate() {
        // Defaults to false, the opposite of the empty-library flag, so a fresh install reads as
        // both empty and not up to date.
        return preferences.getBoolean(IS_EXERCISE_LIBRARY_UP_TO_DATE, false);
    }

    @Override
    public boolean isNeedToOpenWorkoutFromDeepLink() {
        // The flag and the workout id are separate keys written by separate calls, each with its
        // own apply(); the id reads 0 when unset.
        return preferences.getBoolean(IS_NEED_TO_OPEN_WORKOUT_FROM_DEEP_LINK, false);
    }

    @Override
    public void setIsNeedToOpenWorkoutFromDeepLink(boolean isNeedToOpenWorkoutFromDeepLink) {
        preferences.edit().putBoolean(IS_NEED_TO_OPEN_WORKOUT_FROM_DEEP_LINK, isNeedToOpenWorkoutFromDeepLink).apply();
    }

    @Override
    public int getWorkoutIdToOpenFromDeepLink() {
        return preferences.getInt(WORKOUT_ID_TO_OPEN_FROM_DEEP_LINK, 0);
    }

    @Override
    public void setWorkoutIdToOpenFromDeepLink(int workoutIdToOpenFromDeepLink) {
        preferences.edit().putInt(WORKOUT_ID_TO_OPEN_FROM_DEEP_LINK, workoutIdToOpenFromDeepLink).apply();
    }
    @Override
    public boolean isNeedToOpenProgramFromDeepLink() {
        // The program deep link uses the same flag-and-id pair, with defaults false and 0.
        return preferences.getBoolean(IS_NEED_TO_OPEN_PROGRAM_FROM_DEEP_LINK, false);
    }

    @Override
    public void setIsNeedToOpenProgramFromDeepLink(boolean isNeedToOpenProgramFromDeepLink) {
        preferences.edit().putBoolean(IS_NEED_TO_OPEN_PROGRAM_FROM_DEEP_LINK, isNeedToOpenProgramFromDeepLink).apply();
    }

    @Override
    public void setProgramIdToOpenFromDeepLink(int programIdToOpenFromDeepLink) {
        preferences.edit().putInt(PROGRAM_ID_TO_OPEN_FROM_DEEP_LINK, programIdToOpenFromDeepLink).apply();
    }

    @Override
    public int getProgramIdToOpenFromDeepLink() {
        return preferences.getInt(PROGRAM_ID_TO_OPEN_FROM_DEEP_LINK, 0);
    }

    @Override
    public void setRNetworkAuthToken(String rNetworkAuthToken) {
        preferences.edit().putString(R_NETWORK_AUTH_TOKEN, rNetworkAuthToken).apply();
    }

    @Override
    public String getRNetworkAuthToken() {
        // Returns the empty string when unset, not null.
        return preferences.getString(R_NETWORK_AUTH_TOKEN, "");
    }

    @Override
    public void setIsAppTeamFollowed(boolean isAppTeamFollowed) {
        preferences.edit().putBoolean(IS_APP_TEAM_FOLLOWED, isAppTeamFollowed).apply();
    }

    @Override
    public boolean isAppTeamFollowed() {
        return preferences.getBoolean(IS_APP_TEAM_FOLLOWED, false);
    }

    @Override
    public void setIsUserSkipFollowAppTeam(boolean isUserSkipFollowAppTeam) {
        preferences.edit().putBoolean(IS_USER_SKIP_FOLLOW_APP_TEAM, isUserSkipFollowAppTeam).apply();
    }

    @Override
    public boolean isUserSkipFollowAppTeam() {
        return preferences.getBoolean(IS_USER_SKIP_FOLLOW_APP_TEAM, false);
    }

    @Override
    public void setIsSupapassAuthFlowEnded(boolean isSupapassAuthFlowEnded) {
        // Stored under IS_USER_SHOULD_FILL_ADDITION_DATA, so this pair reads and writes that key,
        // and clearPreferences resets it to false.
        preferences.edit().putBoolean(IS_USER_SHOULD_FILL_ADDITION_DATA, isSupapassAuthFlowEnded).apply();
    }

    @Override
    public boolean isSupapassAuthFlowEnded() {
        return preferences.getBoolean(IS_USER_SHOULD_FILL_ADDITION_DATA, false);
    }

    @Override
    public boolean isNeedToShowReviewDialogFirstTime() {
        // The review-dialog flags default to true, and only storing false turns one off. The
        // first-time, first-workout and fifth-workout flags are cleared on sign-out and so return
        // to true, while the eighth and twelfth flags are kept.
        return preferences.getBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_TIME, true);
    }

    @Override
    public void setIsNeedToShowReviewDialogFirstTime(boolean isNeedToShowReviewDialogFirstTime) {
        preferences.edit().putBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_TIME,
                isNeedToShowReviewDialogFirstTime).apply();
    }

    @Override
    public boolean isNeedToShowReviewDialogFirstWorkout() {
        return preferences.getBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_WORKOUT, true);
    }

    @Override
    public void setIsNeedToShowReviewDialogFirstWorkout(boolean isNeedToShowReviewDialogFirstWorkout) {
        preferences.edit().putBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIRST_WORKOUT,
                isNeedToShowReviewDialogFirstWorkout).apply();
    }

    @Override
    public boolean isNeedToShowReviewDialogFifthWorkout() {
        return preferences.getBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIFTH_WORKOUT, true);
    }

    @Override
    public void setIsNeedToShowReviewDialogFifthWorkout(boolean isNeedToShowReviewDialogFifthWorkout) {
        preferences.edit().putBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_FIFTH_WORKOUT,
                isNeedToShowReviewDialogFifthWorkout).apply();
    }

    @Override
    public void setUploadedWorkoutCount(int count) {
        preferences.edit().putInt(UPLOADED_WORKOUTS_COUNT, count).apply();
    }

    @Override
    public int getUploadedWorkoutCount() {
        // Returns 0 when unset; clearPreferences does not reset it, so the count carries over
        // between accounts on the device.
        return preferences.getInt(UPLOADED_WORKOUTS_COUNT, 0);
    }

    @Override
    public boolean isNeedForceUpdateAnApp() {
        // Defaults to false and is kept through clearPreferences.
        return preferences.getBoolean(IS_NEED_FORCE_UPDATE_AN_APP, false);
    }

    @Override
    public void setIsNeedForceUpdateAnApp(boolean isNeedForceUpdateAnApp) {
        preferences.edit().putBoolean(IS_NEED_FORCE_UPDATE_AN_APP,
                isNeedForceUpdateAnApp).apply();
    }

    @Override
    public void setCustomRestBetweenRounds(int seconds) {
        preferences.edit().putInt(CUSTOM_REST_BETWEEN_ROUNDS, seconds).apply();
    }

    @Override
    public int getCustomRestBetweenRounds() {
        // Defaults to 60 when unset, and clearPreferences does not remove this key.
        return preferences.getInt(CUSTOM_REST_BETWEEN_ROUNDS, 60);
    }

    @Override
    public void setCustomRestBetweenRoundChangedByUser(boolean isChangedByUser) {
        preferences.edit().putBoolean(IS_CUSTOM_REST_BETWEEN_ROUNDS_CHANGED_BY_USER, isChangedByUser).apply();
    }

    @Override
    public boolean isCustomRestBetweenRoundChangedByUser() {
        // The three changed-by-user flags default to false and survive clearPreferences, unlike
        // most of the custom workout values.
        return preferences.getBoolean(IS_CUSTOM_REST_BETWEEN_ROUNDS_CHANGED_BY_USER, false);
    }

    @Override
    public void setCustomSetDurationChangedByUser(boolean isChangedByUser) {
        preferences.edit().putBoolean(IS_CUSTOM_SET_DURATION_CHANGED_BY_USER, isChangedByUser).apply();
    }

    @Override
    public boolean isCustomSetDurationChangedByUser() {
        return preferences.getBoolean(IS_CUSTOM_SET_DURATION_CHANGED_BY_USER, false);
    }

    @Override
    public void setCustomRestBetweenSetsChangedByUser(boolean isChangedByUser) {
        preferences.edit().putBoolean(IS_CUSTOM_REST_BETWEEN_SETS_CHANGED_BY_USER, isChangedByUser).apply();
    }

    @Override
    public boolean isCustomRestBetweenSetsChangedByUser() {
        return preferences.getBoolean(IS_CUSTOM_REST_BETWEEN_SETS_CHANGED_BY_USER, false);
    }

    @Override
    public void setIsNeedToShowReviewDialogEighthWorkout(boolean isNeedToShowReviewDialogEighthWorkout) {
        preferences.edit().putBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_EIGHTH_WORKOUT,
                isNeedToShowReviewDialogEighthWorkout).apply();
    }

    @Override
    public boolean isNeedToShowReviewDialogEighthWorkout() {
        return preferences.getBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_EIGHTH_WORKOUT, true);
    }

    @Override
    public void setIsNeedToShowReviewDialogTwelfthWorkout(boolean isNeedToShowReviewDialogTwelfthWorkout) {
        preferences.edit().putBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_TWELFTH_WORKOUT,
                isNeedToShowReviewDialogTwelfthWorkout).apply();
    }

    @Override
    public boolean isNeedToShowReviewDialogTwelfthWorkout() {
        return preferences.getBoolean(IS_NEED_TO_SHOW_REVIEW_DIALOG_TWELFTH_WORKOUT, true);
    }

    @Override
    public void setTrialRequiredForNewUsersSince(long trialRequiredForNewUsersSince) {
        preferences.edit().putLong(TRIAL_REQUIRED_FOR_NEW_USER_SINCE, trialRequiredForNewUsersSince).apply();
    }

    @Override
    public long getTrialRequiredForNewUsersSince() {
        // With no stored value, a fixed built-in long is returned.
        return preferences.getLong(TRIAL_REQUIRED_FOR_NEW_USER_SINCE, 1605265699L);
    }

    @Override
    public void setTrialDuration(int seconds) {
        preferences.edit().putInt(TRIAL_DURATION, seconds).apply();
    }

    @Override
    public int getTrialDuration() {
        // Returns 7 when nothing was stored; otherwise the int written by setTrialDuration.
        return preferences.getInt(TRIAL_DURATION, 7);
    }

    @Override
    public ArrayList<BillingProduct> getInAppProducts() {
        // Same JSON list pattern: the empty default yields null, which is also what callers see
        // after clearPreferences removes the key.
        String json = preferences.getString(IN_APP_PRODUCT_LIST, "");

        Type type = new TypeToken<List<BillingProduct>>(){}.getType();

        return new Gson().fromJson(json, type);
    }

    @Override
    public void setInAppProducts(ArrayList<BillingProduct> inAppProducts) {
        Gson gson = new Gson();
        String json = gson.toJson(inAppProducts);
        preferences.edit().putString(IN_APP_PRODUCT_LIST, json).apply();
    }

    @Override
    public void setAvailableMobileService(MobileService mobileService) {
        // Stored by ordinal, so what a saved value means depends on the declaration order of
        // MobileService; reordering or inserting a constant changes how old data decodes.
        preferences.edit().putInt(AVAILABLE_MOBILE_SERVICE, mobileService.ordinal()).apply();
    }

    @Override
    public MobileService getAvailableMobileService() {
        int ordinal = preferences.getInt(AVAILABLE_MOBILE_SERVICE, 0);
        // Unset reads as ordinal 0, the first constant; a stored ordinal past the last constant
        // throws ArrayIndexOutOfBoundsException.
        return MobileService.values()[ordinal];
    }

    @Override
    public RemoteConfig getRemoteConfig() {
        String json = preferences.getString(REMOTE_CONFIG, "");
        // Null when no config was saved, since Gson returns null for empty input; this key is not
        // cleared on sign-out.
        return new Gson().fromJson(json, RemoteConfig.class);
    }

    @Override
    public void setRemoteConfig(RemoteConfig remoteConfig) {
        preferences.edit().putString(REMOTE_CONFIG, new Gson().toJson(remoteConfig)).apply();
    }

    @Override
    public boolean isGoogleFitPermissionGranted() {
        // Both fit permission flags default to false and are kept by clearPreferences.
        return preferences.getBoolean(IS_GOOGLE_FIT_PERMISSION_GRANTED, false);
    }

    @Override
    public void setGoogleFitPermissionGranted(boolean isGranted) {
        preferences.edit().putBoolean(IS_GOOGLE_FIT_PERMISSION_GRANTED, isGranted).apply();
    }

    @Override
    public boolean isUserTryToGetGoogleFitPermission() {
        return preferences.getBoolean(IS_USER_TRY_TO_GET_GOOGLE_FIT_PERMISSION, false);
    }

    @Override
    public void setUserTryToGetGoogleFitPermission(boolean tried) {
        preferences.edit().putBoolean(IS_USER_TRY_TO_GET_GOOGLE_FIT_PERMISSION, tried).apply();

    }

    @Override
    public TruFusionAccountStatus getTruFusionAccountStatus() {
        // Same ordinal storage as MobileService; with no value, or after clearPreferences, this
        // decodes to the first TruFusionAccountStatus constant.
        int ordinal = preferences.getInt(TRUFISION_ACCOUNT_STATUS, 0);
        return TruFusionAccountStatus.values()[ordinal];
    }

    @Override
    public void setTruFusionAccountStatus(TruFusionAccountStatus truFusionAccountStatus) {
        preferences.edit().putInt(TRUFISION_ACCOUNT_STATUS, truFusionAccountStatus.ordinal()).apply();
    }

    @Override
    public String getTruFusionHomeGymId() {
        // Returns the empty string when unset, which is also the state after sign-out.
        return preferences.getString(TRUFISION_HOME_GYM_ID, "");
    }

    @Override
    public void setTruFusionHomeGymId(String truFusionHomeGymId) {
        preferences.edit().putString(TRUFISION_HOME_GYM_ID, truFusionHomeGymId).apply();
    }

    @Override
    public boolean isLoggedWithTruFusion() {
        return preferences.getBoolean(IS_LOGGED_WITH_TRUFUSION, false);
    }

    @Override
    public void setLoggedWithTruFusion(boolean isLoggedWithTruFusion) {
        preferences.edit().putBoolean(IS_LOGGED_WITH_TRUFUSION, isLoggedWithTruFusion).apply();
    }

    @Override
    public void setNavigateBottomTabTo(BottomNavigationItem bottomNavigationItem) {
        // Stored as an ordinal; a null item throws NullPointerException.
        preferences.edit().putInt(NAVIGATE_BOTTOM_TO_ITEM, bottomNavigationItem.ordinal()).apply();
    }

    @Override
    public BottomNavigationItem getNavigationToItem() {
        // Defaults to the first BottomNavigationItem constant, and since the key is removed on
        // sign-out the next read returns that constant again.
        int ordinal = preferences.getInt(NAVIGATE_BOTTOM_TO_ITEM, 0);
        return BottomNavigationItem.values()[ordinal];
    }

    @Override
    public boolean hasCustomNavigation() {
        return preferences.getBoolean(HAS_CUSTOM_NAVIGATION, false);
    }

    @Override
    public void setCustomNavigation(boolean customNavigation) {
        preferences.edit().putBoolean(HAS_CUSTOM_NAVIGATION, customNavigation).apply();
    }

    @Override
    public boolean isPostAuthPayWallRequired() {
        // Defaults to false and is not touched by clearPreferences.
        return preferences.getBoolean(IS_POST_AUTH_PAY_WALL_REQUIRED, false);
    }

    @Override
    public void setPostAuthPayWalRequired(boolean postAuthPayWalRequired) {
        preferences.edit().putBoolean(IS_POST_AUTH_PAY_WALL_REQUIRED, postAuthPayWalRequired).apply();
    }

    @Override
    public boolean isScanOnboardingViewed() {
        // Backed by IS_SCAN_ONBOARDING_FINISHED; defaults to false and is cleared on sign-out.
        return preferences.getBoolean(IS_SCAN_ONBOARDING_FINISHED, false);
    }

    @Override
    public void setScanOnboardingViewed(boolean onboardingViewed) {
        preferences.edit().putBoolean(IS_SCAN_ONBOARDING_FINISHED, onboardingViewed).apply();
    }

}
