/*
 * Carries one-time back-navigation signals: each trigger method sets its event to true. Whatever
 * observes the matching getter then handles back in the gym profile or pops the back stack of the
 * add-gym screen.
 */
package com.mitano.connect.viewmodel.explore;

import androidx.lifecycle.ViewModel;

import com.mitano.connect.viewmodel.base.SingleLiveEvent;

public class ExploreBackPressedHelperViewModel extends ViewModel {

    private SingleLiveEvent<Boolean> handleBackPressedInGymProfile = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> popBackStackInAddGymFragment = new SingleLiveEvent<>();

    public void handleBackPressedInGymProfile() {
        handleBackPressedInGymProfile.setValue(true);
    }

    public void popBackStackInAddGymFragment() {
        popBackStackInAddGymFragment.setValue(true);
    }

    public SingleLiveEvent<Boolean> getHandleBackPressedInGymProfile() {
        return handleBackPressedInGymProfile;
    }

    public SingleLiveEvent<Boolean> getPopBackStackInAddGymFragment() {
        return popBackStackInAddGymFragment;
    }
}
