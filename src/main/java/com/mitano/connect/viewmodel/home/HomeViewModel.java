/*
 * Holds the home screen's UI state and one-shot events. Clicks on workouts, comments and profiles
 * become SingleLiveEvent emissions that the screen observes, and search queries are routed by tab
 * index to one of two query events. Facebook friends are requested through apiExecutor only when a
 * Facebook access token exists. The raw response's "data" array is published as a list of User,
 * while a request, read or parse failure clears the loading flag and raises the error flag.
 */
package com.mitano.connect.viewmodel.home;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.request.FacebookFriendsRequest;
import com.mitano.connect.model.user.User;
import com.mitano.connect.networking.repository.OtherRepository;
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment;
import com.mitano.connect.viewmodel.base.BaseViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HomeViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> isFbFriendsError = new MutableLiveData<>();
    private MutableLiveData<Boolean> isFbFriendsLoading = new MutableLiveData<>();
    private MutableLiveData<ArrayList<User>> fbFriendsLiveData = new MutableLiveData<>();

    /**
     * The Pair's first element picks what to open for the activity: 0 from
     * onWorkoutDetailsClicked, or WorkoutDetailsFragment.TAB_COMMENTS from
     * onWorkoutCommentsClicked.
     */
    private SingleLiveEvent<Pair<Integer, Activity>> activitySingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<User> openProfileLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> followBtnUpdateLD = new SingleLiveEvent<>();

    /**
     * Each of these two events carries a search query for one friends tab; searchFriendsInTab
     * picks which one fires.
     */
    private SingleLiveEvent<String> searchFacebookFriends = new SingleLiveEvent<>();
    private SingleLiveEvent<String> searchRecommendedFriends = new SingleLiveEvent<>();

    public void onWorkoutDetailsClicked(Activity activity) {
        // 0 = open workout details
        activitySingleLiveEvent.setValue(new Pair<>(0, activity));
    }

    public void updateFollowButtonStateAtSuggestion() {
        followBtnUpdateLD.setValue(true);
    }

    /**
     * Recreates the event if the field is null, so callers always get a non-null event to observe.
     */
    public SingleLiveEvent<Pair<Integer, Activity>> getActivitySingleLiveEvent() {
        if (activitySingleLiveEvent == null) {
            activitySingleLiveEvent = new SingleLiveEvent<>();
        }
        return activitySingleLiveEvent;
    }

    public void openProfileClicked(User user) {
        openProfileLiveData.setValue(user);
    }

    /**
     * With no current token the method returns without a request and without changing any
     * LiveData, so observers see neither loading nor error.
     */
    public void getFbFriends() {
        if (AccessToken.getCurrentAccessToken() != null) {
            // Success hands over the raw ResponseBody rather than a parsed model, so
            // handleGetFbFriendsResponse does its own parsing.
            apiExecutor.rxApiExecute(OtherRepository.findByFb(new FacebookFriendsRequest(AccessToken.getCurrentAccessToken().getToken())), this::handleGetFbFriendsResponse, this::handleGetFbFriendsError);
        }
    }

    private void handleGetFbFriendsResponse(ResponseBody body) {
        try {
            // OkHttp's ResponseBody can be read only once, so its text is kept in a local before
            // parsing.
            String serverResponse = body.string();
            final JSONObject json = new JSONObject(serverResponse);
            // Only the "data" array is kept: it is turned back into text and mapped by Gson, so
            // {"data":[{...},{...}]} yields a two-element list. A missing "data" key throws
            // JSONException, which the catch below handles.
            ArrayList<User> users = new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<User>>() {
            }.getType());
            fbFriendsLiveData.setValue(users);
        } catch (Throwable e) {
            // A read or parse failure goes to handleGetFbFriendsError, so isFbFriendsError is
            // set on this path too.
            handleGetFbFriendsError(e.getMessage());
        }
    }

    /**
     * The message is not used; only the two flags change.
     */
    private void handleGetFbFriendsError(String errorMsg) {
        isFbFriendsLoading.setValue(false);
        isFbFriendsError.setValue(true);
    }


    /**
     * pos 0 routes to the Facebook friends query and 1 to the recommended friends query; any other
     * value does nothing. postValue lets this be called off the main thread.
     */
    public void searchFriendsInTab(int pos, String query) {
        switch (pos) {
            case 0:
                searchFacebookFriends.postValue(query);
                break;
            case 1:
                searchRecommendedFriends.postValue(query);
                break;
        }
    }

    public SingleLiveEvent<String> getSearchFacebookFriends() {
        return searchFacebookFriends;
    }

    public SingleLiveEvent<String> getSearchRecommendedFriends() {
        return searchRecommendedFriends;
    }

    public MutableLiveData<ArrayList<User>> getFbFriendsLiveData() {
        return fbFriendsLiveData;
    }

    public MutableLiveData<Boolean> getIsFbFriendsLoading() {
        return isFbFriendsLoading;
    }

    public MutableLiveData<Boolean> getIsFbFriendsError() {
        return isFbFriendsError;
    }

    public SingleLiveEvent<User> getOpenProfileLiveData() {
        return openProfileLiveData;
    }

    public void onWorkoutCommentsClicked(Activity activity) {
        activitySingleLiveEvent.setValue(new Pair<>(WorkoutDetailsFragment.TAB_COMMENTS, activity));
    }

    public SingleLiveEvent<Boolean> getFollowBtnUpdateLD() {
        return followBtnUpdateLD;
    }

}
