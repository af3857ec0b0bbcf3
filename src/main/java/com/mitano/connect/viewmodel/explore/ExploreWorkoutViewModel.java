/*
 * Loads explore items for a workout, runs a paged workout search, and decides whether a tapped
 * quick workout starts recording or opens the subscription screen. The search page lives in
 * actualSearchPage, which every non-final response advances and clearPagingData resets, so a new
 * query needs clearPagingData before getSearchWorkouts. Each loading flag is set true before its
 * request and false on both success and error.
 */
package com.mitano.connect.viewmodel.explore;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.explore.ExploreItem;
import com.mitano.connect.model.explore.ExploreSearchItem;
import com.mitano.connect.model.meta.PaginationMeta;
import com.mitano.connect.model.quickWorkout.QuickWorkout;
import com.mitano.connect.model.response.ExploreItemsResponse;
import com.mitano.connect.model.response.ExploreSearchResponse;
import com.mitano.connect.model.user.User;
import com.mitano.connect.networking.repository.WorkoutRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

import java.util.List;

public class ExploreWorkoutViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> isWorkoutCategoriesLoading = new MutableLiveData<>();
    private SingleLiveEvent<List<ExploreItem>> exploreItemListLiveData = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> workoutExploreItemsErrorLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ExploreSearchItem>> workoutSearchListLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> workoutSearchErrorLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLastPageLiveData = new MutableLiveData<>();
    private SingleLiveEvent<QuickWorkout> startQuickWorkoutRecordingLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> showSubscriptionScreenLD = new SingleLiveEvent<>();
    /**
     * 1-based page number sent with the next search request.
     */
    private int actualSearchPage = 1;
    /**
     * Captured once, when the view model is created.
     */
    private CorePreferencesImpl pref = CorePreferencesImpl.getPreferences();

    public void getWorkoutExploreItems(Integer workoutId) {
        isWorkoutCategoriesLoading.setValue(true);
        // On error the loading flag is turned off, the error flag is raised and the message is
        // logged; the item list keeps its earlier value.
        apiExecutor.rxApiExecute(WorkoutRepository.getWorkoutExploreItems(workoutId), (success) -> handleGetWorkoutExploreItems(success),
                (error) -> {
                    isWorkoutCategoriesLoading.setValue(false);
                    workoutExploreItemsErrorLiveData.setValue(true);
                    Log.i("TAG", error);
                });
    }

    private void handleGetWorkoutExploreItems(ExploreItemsResponse exploreItemsResponse) {
        // An empty list is not published, so observers keep the list they last received.
        if (exploreItemsResponse.getExploreItemList().size() != 0) {
            exploreItemListLiveData.setValue(exploreItemsResponse.getExploreItemList());
        }
        isWorkoutCategoriesLoading.setValue(false);
    }

    public void clearPagingData() {
        actualSearchPage = 1;
    }

    public void getSearchWorkouts(String searchText) {
        isLoading.setValue(true);
        // An empty query is sent as null rather than as an empty string.
        apiExecutor.rxApiExecute(WorkoutRepository.exploreSearch((searchText.isEmpty() ? null : searchText), actualSearchPage),
                this::handleSearchWorkoutResponse,
                this::handleSearchWorkoutError);
    }

    private void handleSearchWorkoutResponse(ExploreSearchResponse exploreSearchResponse) {
        // The page counter moves before results are published, so an observer that asks for the
        // next page on this update already gets the new number.
        checkLastPage(exploreSearchResponse.getMeta().getPaginationData());
        workoutSearchListLiveData.setValue(exploreSearchResponse.getData());
        isLoading.setValue(false);
    }

    private void handleSearchWorkoutError(String error) {
        isLoading.setValue(false);
        workoutSearchErrorLiveData.setValue(true);
    }

    /**
     * Example with two pages: the first call fetches page 1, which is not last, so the counter
     * becomes 2; the second call fetches page 2, which is marked last, so the counter stays 2 and
     * a further call fetches page 2 again.
     */
    private void checkLastPage(PaginationMeta paginationMeta) {
        boolean isLastPage = paginationMeta.isLastPage();
        if (!isLastPage) {
            actualSearchPage++;
        }
        isLastPageLiveData.setValue(isLastPage);
    }

    public void onCustomWorkoutClicked(QuickWorkout quickWorkout) {
        // Reads the stored user even for free workouts, so user info must already be in
        // preferences.
        User user = pref.getUserInfo().getUser();
        // The expression reduces to premium and no subscription. A premium workout for a user
        // without a subscription opens the subscription screen, while a free workout, or any
        // workout for a subscriber, starts recording.
        boolean bannedForTiers = quickWorkout.isPremium() && (!quickWorkout.isPremium() || !user.hasSubscription());
        if (!bannedForTiers) {
            startQuickWorkoutRecordingLD.setValue(quickWorkout);
        } else {
            showSubscriptionScreenLD.setValue(true);
        }
    }

    public SingleLiveEvent<List<ExploreItem>> getExploreItemListLiveData() {
        return exploreItemListLiveData;
    }

    public MutableLiveData<Boolean> getWorkoutExploreItemsErrorLiveData() {
        return workoutExploreItemsErrorLiveData;
    }

    public MutableLiveData<List<ExploreSearchItem>> getWorkoutSearchListLiveData() {
        return workoutSearchListLiveData;
    }

    public MutableLiveData<Boolean> getWorkoutSearchErrorLiveData() {
        return workoutSearchErrorLiveData;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<Boolean> getIsLastPage() {
        return isLastPageLiveData;
    }

    public MutableLiveData<Boolean> getIsWorkoutCategoriesLoading() {
        return isWorkoutCategoriesLoading;
    }

    public SingleLiveEvent<QuickWorkout> getStartQuickWorkoutRecordingLD() {
        return startQuickWorkoutRecordingLD;
    }

    public SingleLiveEvent<Boolean> getShowSubscriptionScreenLD() {
        return showSubscriptionScreenLD;
    }

    /**
     * Returns the same LiveData as getIsLastPage.
     */
    public MutableLiveData<Boolean> getIsLastPageLiveData() {
        return isLastPageLiveData;
    }
}
