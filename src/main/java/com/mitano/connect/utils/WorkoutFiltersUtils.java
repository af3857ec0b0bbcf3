/*
 * Builds the ordered lists of layout filters, colour swatches and offline images offered for a
 * workout, all as Android resource ids. populateList and populateColorList append to a list the
 * caller owns. The count and random-pick helpers rebuild a throwaway list through those same
 * methods, so a count always matches what the populate call gives for the same input.
 */
package com.mitano.connect.utils;

import com.mitano.connect.R;
import com.mitano.connect.model.layoutFilter.LayoutFilterWrapper;
import com.mitano.connect.model.workout.WorkoutSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.mitano.connect.utils.WorkoutUtils.LayoutType.*;

public class WorkoutFiltersUtils {

    /**
     * Equals the five entries getOfflineFilterImgList adds; the two must be changed together.
     */
    public static final int COUNT_OF_OFFLINE_FILTER_IMAGES = 5;

    /**
     * Appends to layoutFilters without clearing it, in a fixed display order, each wrapper created
     * with false. A null summary gives five entries (CALORIES, TIME, BOTTOM_REPS, TEXT, NONE); a
     * summary meeting every condition gives nine.
     */
    public static void populateList(List<LayoutFilterWrapper> layoutFilters, WorkoutSummary workoutSummary) {
        //calories always first
        layoutFilters.add(new LayoutFilterWrapper(CALORIES, R.mipmap.ic_filter_calories, false));

        if (workoutSummary != null) {
            //swimming or reps and weight
            WorkoutUtils.WorkoutType type = workoutSummary.getWorkoutType();
            // Swimming takes LENGTH in place of REPS, so a swim never gets REPS however many reps
            // it logs; any other type needs at least 10 reps.
            if (type == WorkoutUtils.WorkoutType.swimming) {
                layoutFilters.add(new LayoutFilterWrapper(LENGTH, R.drawable.ic_swimming, false));
            } else if (workoutSummary.getReps() >= 10) {
                layoutFilters.add(new LayoutFilterWrapper(REPS, R.mipmap.ic_filter_reps, false));
            }

            if (workoutSummary.getWeight() != 0) {
                layoutFilters.add(new LayoutFilterWrapper(LOAD, R.mipmap.ic_filter_load, false));
            }
        }

        layoutFilters.add(new LayoutFilterWrapper(TIME, R.mipmap.ic_time, false));

        if (workoutSummary != null) {
            if (workoutSummary.getRouteBitmap() != null) {
                layoutFilters.add(new LayoutFilterWrapper(ROUTE, R.mipmap.ic_route_filter, false));
            }
            if (workoutSummary.getDistance() != 0) {
                layoutFilters.add(new LayoutFilterWrapper(DISTANCE, R.mipmap.ic_distance, false));
            }
        }

        layoutFilters.add(new LayoutFilterWrapper(BOTTOM_REPS, R.mipmap.ic_bottom_reps, false));
        layoutFilters.add(new LayoutFilterWrapper(TEXT, R.mipmap.ic_filter_text, false));
        layoutFilters.add(new LayoutFilterWrapper(NONE, R.mipmap.filter_8_boring, false));
    }

    /**
     * Appends twelve swatch ids; their order sets both the display order and the index range
     * getShuffledColor draws from.
     */
    public static void populateColorList(List<Integer> colors) {
        //colors
        colors.add(R.mipmap.ic_color_1);
        colors.add(R.mipmap.ic_color_2);
        colors.add(R.mipmap.ic_color_3);
        colors.add(R.mipmap.ic_color_4);
        colors.add(R.mipmap.ic_color_5);
        colors.add(R.mipmap.ic_color_7);
        colors.add(R.mipmap.ic_color_8);
        colors.add(R.mipmap.ic_color_9);
        colors.add(R.mipmap.ic_color_10);
        colors.add(R.mipmap.ic_color_11);
        colors.add(R.mipmap.ic_color_12);
        colors.add(R.mipmap.ic_color_13);
    }

    public static int getColorFiltersCount() {
        List<Integer> colors = new ArrayList<>();
        populateColorList(colors);
        return colors.size();
    }

    public static int getLayoutFiltersCount(WorkoutSummary workoutSummary) {
        List<LayoutFilterWrapper> layoutFilters = new ArrayList<>();
        populateList(layoutFilters, workoutSummary);
        return layoutFilters.size();
    }

    public static List<Integer> getOfflineFilterImgList() {
        List<Integer> offlineImages = new ArrayList<>();
        offlineImages.add(R.mipmap.offline_filter_cardio);
        offlineImages.add(R.mipmap.offline_filter_bootcamp);
        offlineImages.add(R.mipmap.offline_filter_hiit);
        offlineImages.add(R.mipmap.offline_filter_kettlebell);
        offlineImages.add(R.mipmap.offline_filter_stretching);

        return offlineImages;
    }

    public static int getShuffledColor() {
        List<Integer> colors = new ArrayList<>();
        populateColorList(colors);

        // The bound comes from a second rebuild of the same twelve entries, so the index runs 0 to
        // 11. A new Random is created on every call.
        return colors.get(new Random().nextInt(getColorFiltersCount()));
    }
}
