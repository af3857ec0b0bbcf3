/*
 * Hosts a two-page ViewPager, with the feed at position 0 and find-friends at position 1, and a
 * container frame where detail screens are pushed onto the child fragment back stack. onCreateView
 * creates both pages and registers this fragment as their Router so either page can switch pages.
 * Observers on the activity-scoped HomeViewModel and MainActivityViewModel open workout, profile,
 * leaderboard, program, virtual event and team screens in the container. Back-press events pop the
 * child back stack, or pass control back to the main view model when that stack is empty.
 */
package com.mitano.connect.view.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.workout.WorkoutDetailsParams;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.view.fragment.base.BaseFragment;
import com.mitano.connect.view.fragment.event.virtualEvent.TeamDetailsFragment;
import com.mitano.connect.view.fragment.event.virtualEvent.VirtualEventDetailsFragment;
import com.mitano.connect.view.fragment.friends.FindFriendsFragment;
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment;
import com.mitano.connect.view.fragment.profile.ProfileFragment;
import com.mitano.connect.view.fragment.program.ProgramDetailsFragment;
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.home.HomeViewModel;

/**
 * Acts as the Router for both pages, turning their navigation calls into pager page changes.
 */
public class HomeFragment extends BaseFragment implements FeedFragment.Router, FindFriendsFragment.Router {

    @BindView(R.id.viewPager) ViewPager viewPager;
    /**
     * Target frame for every detail screen opened by the observers below.
     */
    @BindView(R.id.container) FrameLayout container;

    private HomeViewModel homeViewModel;
    private MainActivityViewModel mainActivityViewModel;
    /**
     * Created again on each onCreateView; the pager uses it only when its fragment manager has no
     * fragment for position 0.
     */
    private FeedFragment feedFragment;
    private FindFriendsFragment findFriendsFragment;
    private View rootView;

    public HomeFragment() { }

    public static final HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_layout,null);

        ButterKnife.bind(this, rootView);

        CutoutsUtils.getInstance().adaptiveForCutoutWithDif(viewPager);

        // Activity-scoped, so these are the same instances FeedFragment uses, and its click events
        // arrive here.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        feedFragment = FeedFragment.newInstance();
        // The router is set on both pages before the pager can create or show them.
        feedFragment.setRouter(this);
        findFriendsFragment = FindFriendsFragment.newInstance();
        findFriendsFragment.setRouter(this);

        setupViews();
        initObservers();
        return rootView;
    }

    private void setupViews() {
        // The child fragment manager nests the pages inside this fragment, so their state follows
        // this fragment's lifecycle.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));

        // Removes any earlier listeners, so only the one added below is attached.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Calls BaseFragment's hideKeyboardFrom on every page change.
                hideKeyboardFrom(getContext(), rootView);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The first five observers use the fragment's lifecycle and the rest use the view's; all are
     * registered on every onCreateView.
     */
    private void initObservers() {
        homeViewModel.getActivitySingleLiveEvent()
                .observe(this, activityPair -> {
                    // The pair carries the list position first and the activity second, and both
                    // go into WorkoutDetailsParams.
                    int position = activityPair.first;
                    Activity activity = activityPair.second;
                    // Each opened screen replaces the container's content under a tag for its
                    // screen type, through BaseFragment's helper.
                    replaceFragmentInBackStackWithAnimation(R.id.container, WorkoutDetailsFragment.newInstance(new WorkoutDetailsParams((activity), position)), "TAG_WORKOUT_DETAILS_FRAGMENT", true);
                });

        homeViewModel.getOpenProfileLiveData().observe(this, user -> {
            replaceFragmentInBackStackWithAnimation(R.id.container, ProfileFragment.newInstance(user.getId()), "tag.profile.fragment", true);
        });

        // Example: with one details screen open, the count is 1 and it is popped; with none open,
        // the count is 0 and the main view model handles the back press.
        mainActivityViewModel.getHandleBackPressedInHome().observe(this, backPressedEvent -> {
            if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
                handleBackPressed();
            } else {
                mainActivityViewModel.handleBackPressedInMain();
            }
        });

        mainActivityViewModel.getOpenWorkoutInFeedEvent()
                .observe(this, workoutDetailsParams -> {
                    replaceFragmentInBackStackWithAnimation(R.id.container, WorkoutDetailsFragment.newInstance(workoutDetailsParams), "TAG_WORKOUT_DETAILS_FRAGMENT", true);
                });

        mainActivityViewModel.getOpenLeaderboardtInFeedEvent()
                .observe(this, leaderboardId -> {
                    replaceFragmentInBackStackWithAnimation(R.id.container, LeaderboardDetailsFragment.newInstance(leaderboardId), "TAG_LEADERBOARD_DETAILS_FRAGMENT", true);
                });

        // Delegates to BaseFragment's handlePopBackStack for each emission.
        mainActivityViewModel.getFeedPopBackStackLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            handlePopBackStack();
        });

        mainActivityViewModel.getOpenOtherProfileInFeed().observe(getViewLifecycleOwner(), user -> {
            replaceFragmentInBackStackWithAnimation(R.id.container, ProfileFragment.newInstance(user.getId()), "tag.profile.fragment", true);
        });

        mainActivityViewModel.getOpenProgramInFeedEvent()
                .observe(getViewLifecycleOwner(), program -> {
                    replaceFragmentInBackStackWithAnimation(R.id.container, ProgramDetailsFragment.newInstance(program), "tag.program.details.fragment", true);
                });
        mainActivityViewModel.getOpenVirtualEventByIdBasedOnCurrentTab()
                .observe(getViewLifecycleOwner(), eventId -> {
                    replaceFragmentInBackStackWithAnimation(R.id.container, VirtualEventDetailsFragment.newInstance(eventId), "tag.virtual.event.details.fragment", true);
                });

        mainActivityViewModel.getOpenTeamDetailsInFeedLD()
                .observe(getViewLifecycleOwner(), eventWithTeam -> {
                    replaceFragmentInBackStackWithAnimation(R.id.container, TeamDetailsFragment.newInstance(eventWithTeam), "tag.team.details.fragment", true);
        });
    }

    /**
     * Pops only the top entry of the child stack, leaving the pager beneath it.
     */
    private void handleBackPressed() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * FragmentPagerAdapter keeps page fragments in the child manager and calls getItem only when
     * it has none for a position.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a restore the manager may return existing page instances rather than the
            // fields, so the router is set again on whatever is returned.
            Object item = super.instantiateItem(container, position);
            if (item instanceof FeedFragment) {
                ((FeedFragment) item).setRouter(HomeFragment.this);
            } else if (item instanceof FindFriendsFragment) {
                ((FindFriendsFragment) item).setRouter(HomeFragment.this);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the feed and every other position is find-friends; getCount limits
            // positions to 0 and 1.
            if (position == 0) {
                return feedFragment;
            }
            return findFriendsFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void toFindFriends() {
        // Called by FeedFragment's find-friends icon.
        viewPager.setCurrentItem(1);
    }

    /**
     * Required by FindFriendsFragment.Router, since FeedFragment.Router declares only
     * toFindFriends.
     */
    @Override
    public void toFeed() {
        viewPager.setCurrentItem(0);
    }
}
