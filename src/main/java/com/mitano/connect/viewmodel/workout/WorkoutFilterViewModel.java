/*
 * Holds the state of a workout share-image editor: the summary, the layout filter list, the color
 * list and the bitmaps, and publishes derived values for the UI to draw. onLayoutChanged marks one
 * layout as selected and builds FilterContentData from the current summary, so
 * onWorkoutSummaryReceived and getLayoutData must have run before it. Shuffling picks a random
 * layout and color, or, for the offline screen, only asks the UI to swap the image.
 * onBitmapLoadedIntoTarget scales a bitmap off the main thread and pairs it with the color list,
 * which is built lazily.
 */
package com.mitano.connect.viewmodel.workout;

import android.graphics.Bitmap;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mitano.connect.model.layoutFilter.LayoutFilterWrapper;
import com.mitano.connect.model.workout.WorkoutSummary;
import com.mitano.connect.model.wrapers.FilterContentData;
import com.mitano.connect.utils.WorkoutFiltersUtils;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorkoutFilterViewModel extends ViewModel {

    private MutableLiveData<Bitmap> monochromeBitmap = new MutableLiveData<>();
    private MutableLiveData<Bitmap> coloredBitmap = new MutableLiveData<>();
    private MutableLiveData<Pair<Integer, Bitmap>> colorSelected = new MutableLiveData<>();
    private MutableLiveData<WorkoutSummary> workoutSummaryData = new MutableLiveData<>();
    private MutableLiveData<FilterContentData> filterContentDataMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Pair<LayoutFilterWrapper, WorkoutSummary>> selectedSummaryLayout = new MutableLiveData<>();
    /**
     * Null until the first getLayoutData call, which builds the list from the summary present at
     * that moment; a summary received later does not rebuild it.
     */
    private MutableLiveData<List<LayoutFilterWrapper>> layoutMutableLiveData;
    private MutableLiveData<List<Integer>> colorsList = new MutableLiveData<>();
    private MutableLiveData<Pair<Bitmap, List<Integer>>> colorsData = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> changeRandomWorkoutImage = new SingleLiveEvent<>();

    /**
     * Set by selectedWorkoutTypeChanged and copied into each FilterContentData; null until it is
     * first set.
     */
    private WorkoutUtils.WorkoutType workoutType;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void selectedWorkoutTypeChanged(WorkoutUtils.WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    /**
     * Needs the layout list and the summary to be present and newPostion to be a valid index. The
     * selection flags are republished first, then the layout and summary pair, then the content
     * data.
     */
    public void onLayoutChanged(int newPostion) {
        List<LayoutFilterWrapper> list = layoutMutableLiveData.getValue();

        updateSelectionState(list, newPostion);

        WorkoutSummary workoutSummaryResponse = workoutSummaryData.getValue();
        selectedSummaryLayout.setValue(new Pair<>(list.get(newPostion), workoutSummaryData.getValue()));

        FilterContentData filterContentData = new FilterContentData(
                workoutSummaryResponse.getCalories(),
                workoutSummaryResponse.getTime(),
                workoutSummaryResponse.getReps(),
                workoutSummaryResponse.getWeight(),
                workoutSummaryResponse.getDistance(),
                workoutSummaryResponse.getRouteBitmap(),
                workoutType,
                list.get(newPostion).getType(),
                "",
                workoutSummaryResponse.getEventName());

        filterContentDataMutableLiveData.setValue(filterContentData);
    }

    public void onWorkoutSummaryReceived(WorkoutSummary workoutSummary) {
        workoutSummaryData.setValue(workoutSummary);
    }

    /**
     * postValue allows calls from a background thread, but getValue sees the new bitmap only after
     * the main thread handles the post, so an onColorChanged call made right afterwards can still
     * pair the color with the previous bitmap.
     */
    public void setMonochromeBitmap(Bitmap bitmap) {
        monochromeBitmap.postValue(bitmap);
    }

    public void setColoredBitmap(Bitmap bitmap) {
        coloredBitmap.postValue(bitmap);
    }

    /**
     * Pairs the new color with whatever monochrome bitmap is held at this moment.
     */
    public void onColorChanged(int newColor) {
        colorSelected.postValue(new Pair<>(newColor, monochromeBitmap.getValue()));
    }

    public void onShuffleClick(boolean isFromOfflineScreen) {
        if (isFromOfflineScreen)
            changeRandomWorkoutImage.setValue(true);
        else
            shuffleLayout();
    }

    /**
     * Does nothing until a monochrome bitmap exists. nextInt returns a value in [0, filtersCount);
     * a count of 5, for example, gives an index from 0 to 4, which onLayoutChanged then uses
     * against the layout list.
     */
    public void shuffleLayout() {
        Bitmap bitmap = monochromeBitmap.getValue();

        if (bitmap == null)
            return;

        int filtersCount = WorkoutFiltersUtils.getLayoutFiltersCount(workoutSummaryData.getValue());
        int newLayoutPosition = new Random().nextInt(filtersCount);

        onLayoutChanged(newLayoutPosition);
        shuffleColor();
    }

    /**
     * Skips until onBitmapLoadedIntoTarget has built the color list; the color itself comes from
     * WorkoutFiltersUtils, not from that list.
     */
    public void shuffleColor() {
        List<Integer> colorsList = this.colorsList.getValue();

        if (colorsList == null || colorsList.size() <= 0)
            return;

        int newColor = WorkoutFiltersUtils.getShuffledColor();
        onColorChanged(newColor);
    }

    public int shuffleOfflineFilterImageId() {
        List<Integer> list = WorkoutFiltersUtils.getOfflineFilterImgList();
        // nextInt(4) gives 0 to 3, so only the first four entries of the list can be chosen.
        return list.get(new Random().nextInt(4));
    }

    /**
     * Scaling to 85 by 85 runs on the io scheduler, and the result is delivered on the main
     * thread, where setValue and getColorsListData may touch the holders.
     */
    public void onBitmapLoadedIntoTarget(Bitmap bitmap) {
        Single.fromCallable(() -> Bitmap.createScaledBitmap(bitmap, 85, 85, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((scaledBitmap, throwable) -> colorsData.setValue(new Pair<>(scaledBitmap, getColorsListData())));
    }

    public MutableLiveData<List<LayoutFilterWrapper>> getLayoutData() {
        if (layoutMutableLiveData == null) {
            layoutMutableLiveData = new MutableLiveData<List<LayoutFilterWrapper>>();
            ArrayList<LayoutFilterWrapper> list = new ArrayList<>();
            WorkoutFiltersUtils.populateList(list, workoutSummaryData.getValue());
            layoutMutableLiveData.setValue(list);
        }

        return layoutMutableLiveData;
    }

    /**
     * Built on the first call and cached in colorsList; setValue runs on every call, so the same
     * list is republished even when it already existed.
     */
    private List<Integer> getColorsListData() {
        List<Integer> list = colorsList.getValue();

        if (list == null) {
            list = new ArrayList<>();
            WorkoutFiltersUtils.populateColorList(list);
        }

        colorsList.setValue(list);
        return list;
    }

    /**
     * Exactly one wrapper ends up selected when newPosition is in range. The same list instance is
     * republished.
     */
    private void updateSelectionState(List<LayoutFilterWrapper> filterWrappers, int newPosition) {
        for (int i = 0; i < filterWrappers.size(); i++) {
            filterWrappers.get(i).setSelected(i == newPosition);
        }

        layoutMutableLiveData.setValue(filterWrappers);
    }

    public MutableLiveData<Bitmap> getMonochromeBitmap() {
        return monochromeBitmap;
    }

    public MutableLiveData<Pair<Integer, Bitmap>> getColorSelected() {
        return colorSelected;
    }

    public MutableLiveData<Pair<LayoutFilterWrapper, WorkoutSummary>> getSelectedSummaryLayout() {
        return selectedSummaryLayout;
    }

    public MutableLiveData<FilterContentData> getFilterContentDataMutableLiveData() {
        return filterContentDataMutableLiveData;
    }

    public MutableLiveData<Pair<Bitmap, List<Integer>>> getColorsData() {
        return colorsData;
    }

    public SingleLiveEvent<Boolean> getChangeRandomWorkoutImage() {
        return changeRandomWorkoutImage;
    }

}
