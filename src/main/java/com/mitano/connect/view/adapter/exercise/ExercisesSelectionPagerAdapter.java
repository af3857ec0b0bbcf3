/*
 * Supplies the pages of the exercise selection pager. The constructor builds every list fragment
 * up front, and getItem hands them out by index. Outside edit mode there are three pages: all
 * exercises, a WORKOUT_TYPE list and recent. In edit mode the WORKOUT_TYPE page is left out, which
 * leaves two. getPageTitle mirrors that layout by position.
 */
package com.mitano.connect.view.adapter.exercise;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mitano.connect.view.fragment.exercise.ExercisesListFragment;

import java.util.ArrayList;
import java.util.List;

public class ExercisesSelectionPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled once by init. getItem returns these same instances rather than building new ones.
     */
    private List<ExercisesListFragment> exercisesFragmentList = new ArrayList<>();
    /**
     * Used only as the title of page 1 outside edit mode.
     */
    private String workoutTitle;
    private boolean isFromEdit;

    public ExercisesSelectionPagerAdapter(@NonNull FragmentManager fm, String workoutName, boolean isFromEdit) {
        super(fm);
        this.workoutTitle = workoutName;
        this.isFromEdit = isFromEdit;
        init();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return exercisesFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return exercisesFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "All Exercises";
            case 1:
                // Page 1 is the recent list in edit mode; otherwise it is the WORKOUT_TYPE page,
                // titled with the workout name.
                return isFromEdit? "Recent" : workoutTitle;
            case 2:
                // Reached only outside edit mode, because edit mode has just two pages.
                return "Recent";
            default:
                // A position out of range gets an empty title rather than an error.
                return "";
        }
    }

    private void init() {
        // The newInstance argument picks the list kind and is not the page index. When editing,
        // recent sits on page 1 but takes RECENT (2).
        ExercisesListFragment all = ExercisesListFragment.newInstance(ExercisesListFragment.ALL);

        // The order of the adds sets the page order and must match getPageTitle.
        if (isFromEdit) {
            ExercisesListFragment recent = ExercisesListFragment.newInstance(ExercisesListFragment.RECENT);
            exercisesFragmentList.add(all);
            exercisesFragmentList.add(recent);
        } else {
            ExercisesListFragment workout = ExercisesListFragment.newInstance(ExercisesListFragment.WORKOUT_TYPE);
            ExercisesListFragment recent = ExercisesListFragment.newInstance(ExercisesListFragment.RECENT);
            exercisesFragmentList.add(all);
            exercisesFragmentList.add(workout);
            exercisesFragmentList.add(recent);
        }
    }

}
