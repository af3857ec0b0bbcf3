/*
 * Hosts the explore tabs in a view pager, a search box with a one-second delay, and a child
 * container where detail screens are pushed onto the child back stack. Views are bound and search
 * is wired in onCreateView, while all LiveData observers are registered in loadContent. Events
 * from the activity-scoped MainActivityViewModel and ExploreViewModel therefore reach this
 * fragment only after loadContent has run. Each onResume asks ExploreViewModel to initialise the
 * pager, and its answer arrives through getInitViewPagerWithTabLD to setupViewPager. Search flows
 * from a text change, through the timer, to ExploreViewModel.exploreSearch, then back through
 * getSearchQueryLD to MainActivityViewModel.exploreSearch.
 */
package com.mitano.connect.view.fragment.explore;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;
import com.mitano.connect.enums.ExploreTab;
import com.mitano.connect.model.workout.WorkoutDetailsParams;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.helper.ExploreTabsProvider;
import com.mitano.connect.view.adapter.explore.ExploreViewPagerAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.fragment.event.coolEvent.CoolEventDetailsFragment;
import com.mitano.connect.view.fragment.event.virtualEvent.TeamDetailsFragment;
import com.mitano.connect.view.fragment.event.virtualEvent.VirtualEventDetailsFragment;
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment;
import com.mitano.connect.view.fragment.profile.ProfileFragment;
import com.mitano.connect.view.fragment.program.ProgramDetailsFragment;
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment;
import com.mitano.connect.view.ui.notSwipedViewPager.NotSwipedViewPager;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.explore.ExploreViewModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the editor-action, tab-selection and page-change listener, so keyboard, tab
 * and pager events all come back to this class.
 */
public class ExploreFragment extends BaseTransactionAnimationFragment implements TextView.OnEditorActionListener, TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.exploreVP)
    NotSwipedViewPager exploreViewPager;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.etSearch)
    EditText etSearch;

    @BindView(R.id.searchCloseBtn)
    ImageView searchCloseBtn;

    @BindView(R.id.searchLayout)
    ConstraintLayout searchLayout;

    private ExploreViewModel exploreViewModel;
    private MainActivityViewModel mainActivityViewModel;
    private ExploreViewPagerAdapter viewPagerAdapter;
    /**
     * Always points at the most recent debounce timer, so onDestroyView can cancel a search that
     * is still pending.
     */
    private Timer searchTimer;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so other fragments of that activity post
        // the navigation events observed here.
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        exploreViewModel = ViewModelProviders.of(requireActivity()).get(ExploreViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_fragment_explore, container, false);
        ButterKnife.bind(this, rootView);
        setupSearch();
        // Shifts the search bar so it is not covered by a display cutout.
        CutoutsUtils.getInstance().adaptiveForCutout(searchLayout);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The emission that follows rebuilds the pager adapter through
        // setupViewPager.
        exploreViewModel.initViewPager();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending search before the views are torn down, so the timer task does not read
        // exploreViewPager after that.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Every observer is owned by this fragment, so all of them go when it is destroyed. A hidden
     * tab stays resumed and keeps receiving events.
     */
    private void initObservers() {
        // Each open-screen event replaces the child container's content and adds a back stack
        // entry. That back stack is what getHandleBackPressedInExplore checks further down.
        exploreViewModel.getOpenProfileLiveDataLD()
                .observe(this, user -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        ProfileFragment.newInstance(user.getId()),
                        "tag.profile.fragment",
                        true));

        exploreViewModel.getOpenLeaderboardByIDLD()
                .observe(this, leaderboardId -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        LeaderboardDetailsFragment.newInstance(leaderboardId),
                        "TAG_LEADERBOARD_DETAILS_FRAGMENT",
                        true));

        // The pair's second value is passed as the first constructor argument of
        // WorkoutDetailsParams, and its first value as the second.
        exploreViewModel.getActivitySingleLiveEventLD().observe(this, activityIntegerPair ->
                replaceFragmentInBackStackWithAnimation(R.id.container,
                        WorkoutDetailsFragment
                                .newInstance(new WorkoutDetailsParams(activityIntegerPair.second, activityIntegerPair.first)),
                        "TAG_WORKOUT_DETAILS_FRAGMENT",
                        true));

        exploreViewModel.getSearchViewVisibilityLD()
                .observe(this, this::updateSearchVisibility);

        // Lets the view model turn pager swiping on or off. setupViewPager turns it back on
        // whenever the pager is rebuilt.
        exploreViewModel.getExplorePagerScrollAccessibilityLD()
                .observe(this, enable -> exploreViewPager.isSwipingEnable(enable));

        // Passes the query text and the tab position that afterTextChanged supplied on to the
        // activity's view model.
        exploreViewModel.getSearchQueryLD()
                .observe(this, query -> mainActivityViewModel.exploreSearch(query.first, query.second));

        exploreViewModel.getInitViewPagerWithTabLD()
                .observe(this, this::setupViewPager);

        mainActivityViewModel.getOpenProgramInExploreEvent()
                .observe(this, program -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        ProgramDetailsFragment.newInstance(program),
                        "tag.program.details.fragment",
                        true));

        mainActivityViewModel.getOpenCoolEventInExploreTab()
                .observe(this, coolEvent -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        CoolEventDetailsFragment.newInstance(coolEvent),
                        "tag.cool.event.details.fragment",
                        true));

        mainActivityViewModel.getOpenVirtualEventBasedOnCurrentTab()
                .observe(this, virtualEvent -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        VirtualEventDetailsFragment.newInstance(virtualEvent),
                        "tag.virtual.event.details.fragment",
                        true));

        mainActivityViewModel.getOpenVirtualEventByIdBasedOnCurrentTab()
                .observe(this, eventId -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        VirtualEventDetailsFragment.newInstance(eventId.intValue()),
                        "tag.virtual.event.details.fragment",
                        true));

        mainActivityViewModel.getOpenTeamDetailsInExploreLD()
                .observe(this, teamPair -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        TeamDetailsFragment.newInstance(teamPair),
                        "tag.team.details.fragment",
                        true));

        // The emitted value is ignored. Any emission selects the users tab.
        mainActivityViewModel.getOpenUsersTabOnExploreTab()
                .observe(this, isOpen -> selectTab(ExploreTab.USERS));

        mainActivityViewModel.getExplorePopBackStackLiveData()
                .observe(this, pop -> handlePopBackStack());

        mainActivityViewModel.getOpenWorkoutInExploreEvent()
                .observe(this, workoutDetailsParams -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        WorkoutDetailsFragment.newInstance(workoutDetailsParams),
                        "TAG_WORKOUT_DETAILS_FRAGMENT",
                        true));

        mainActivityViewModel.getOpenLeaderboardInExploreEvent()
                .observe(this, leaderboardId -> replaceFragmentInBackStackWithAnimation(R.id.container,
                        LeaderboardDetailsFragment.newInstance(leaderboardId),
                        "TAG_LEADERBOARD_DETAILS_FRAGMENT",
                        true));

        mainActivityViewModel.getOpenTeamsLeaderboardDetailsLiveData()
                .observe(this, teamsLeaderboardWrapper -> replaceFragmentInBackStackWithAnimation(R.id.container,
                                LeaderboardDetailsFragment.newInstance(teamsLeaderboardWrapper),
                                "TAG_LEADERBOARD_DETAILS_FRAGMENT",
                                true));

        // Pops a child screen if one is open; otherwise the back press goes back to the main
        // screen. For example, after opening a profile the count is 1, so the profile is popped; a
        // second back press sees 0 and calls handleBackPressedInMain.
        mainActivityViewModel.getHandleBackPressedInExplore()
                .observe(this, handle -> {
                    if(getChildFragmentManager().getBackStackEntryCount() >= 1) {
                        handleBackPressed();
                    }else{
                        mainActivityViewModel.handleBackPressedInMain();
                    }
                });

        mainActivityViewModel.getOpenOtherProfileInExplore()
                .observe(this, user -> replaceFragmentInBackStackWithAnimation(R.id.container,
                ProfileFragment.newInstance(user.getId()),
                "tag.profile.fragment",
                true));

        mainActivityViewModel.getRefreshSmartProteinExploreTabIfOnTopLD()
                .observe(this, refresh -> refreshSmartProteinIfVisible());
    }

    private void handleBackPressed(){
        getChildFragmentManager().popBackStack();
    }

    /**
     * Treats the enum ordinal as the tab index. If there is no tab at that index, getTabAt returns
     * null and nothing is selected.
     */
    private void selectTab(ExploreTab selectionTab){
        final TabLayout.Tab tab = tabLayout.getTabAt(selectionTab.ordinal());

        if (ExploreTab.values()[selectionTab.ordinal()] == selectionTab && tab != null) {
            tab.select();
        }
    }

    /**
     * Looks up the visible page in the remote-config tab list and asks for a refresh only when
     * that page is the smart protein tab.
     */
    private void refreshSmartProteinIfVisible(){
        int tabPosition = exploreViewPager.getCurrentItem();
        ExploreTab visibleItem = ExploreTabsProvider.getExploreTabsBasedAtRemoteConfig().get(tabPosition);

        if(visibleItem == ExploreTab.SMART_PROTEIN){
            mainActivityViewModel.refreshExploreTab(tabPosition);
        }
    }

    /**
     * INVISIBLE keeps the views' space in the layout, so the search bar does not change height.
     */
    private void updateSearchVisibility(boolean isVisible) {
        etSearch.setVisibility(isVisible ? View.VISIBLE: View.INVISIBLE);
        searchCloseBtn.setVisibility(isVisible ? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * Builds a new adapter each time it is called. With an offscreen limit of one less than the
     * number of ExploreTab values, a pager with one page per value never destroys a page when the
     * user switches tabs.
     */
    private void setupViewPager(ExploreTab selectedTab){
        exploreViewPager.isSwipingEnable(true);

        viewPagerAdapter = new ExploreViewPagerAdapter(requireContext(), getChildFragmentManager());
        exploreViewPager.setAdapter(viewPagerAdapter);
        exploreViewPager.setOffscreenPageLimit(ExploreTab.values().length - 1);
        tabLayout.setupWithViewPager(exploreViewPager);
        // setupWithViewPager has just recreated the tabs from the adapter, so the selected tab's
        // font is set to bold again.
        updateTabText(tabLayout.getSelectedTabPosition(), true);
        tabLayout.addOnTabSelectedListener(this);
        exploreViewPager.addOnPageChangeListener(this);

        // Jumps to the requested tab only when another page is showing. The resulting
        // onPageSelected then triggers a refresh of that tab.
        if(exploreViewPager.getCurrentItem() != selectedTab.ordinal()){
            exploreViewPager.setCurrentItem(selectedTab.ordinal());
        }
    }

    /**
     * Reaches into TabLayout's view tree. It relies on child 0 holding the tab views, and on each
     * tab view having its TextView at index 1. A different tab layout would break these casts.
     */
    private void updateTabText(int selectedPosition, boolean isSelected) {
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedPosition);
        TextView textView = (TextView) linearLayout.getChildAt(1);
        Typeface typeface = isSelected
                ? ResourcesCompat.getFont(requireContext(), R.font.rubik_bold)
                : ResourcesCompat.getFont(requireContext(), R.font.rubik_regular);
        textView.setTypeface(typeface);
    }

    private void setupSearch() {
        // hasFocus is not checked, so gaining or losing focus both enable search.
        etSearch.setOnFocusChangeListener((view, hasFocus) -> mainActivityViewModel.enableExploreSearch(true));
        etSearch.setOnEditorActionListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1000;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable query) {
                // Debounce: every edit cancels the previous timer and schedules a new search 1000
                // ms later. Typing "run" quickly makes three edits; two are cancelled, and one
                // search for "run" fires one second after the last key. The task runs on the
                // Timer's own background thread, not the UI thread.
                timer.cancel();
                timer = new Timer();
                // Shares the live timer with the fragment so onDestroyView can cancel it.
                searchTimer = timer;
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The tab position is read when the timer fires, not when the text
                                // changed.
                                exploreViewModel.exploreSearch(query.toString().trim(), exploreViewPager.getCurrentItem());
                            }
                        },
                        DELAY
                );
            }
        });
    }

    /**
     * setText("") also fires afterTextChanged, so clearing schedules a search for the empty string
     * one second later.
     */
    private void performClearSearch(View view) {
        etSearch.setText("");
        hideKeyboardFrom(getContext(), view);
        etSearch.clearFocus();
        mainActivityViewModel.enableExploreSearch(false);
    }

    @OnClick(R.id.searchCloseBtn)
    public void clearSearch(View view) {
        performClearSearch(view);
    }

    @Override
    public void loadContent() {
        initObservers();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // An empty search action clears the search. Non-empty text is left to the debounced
        // search. Returning true consumes the search action in both cases.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (textView.getText() == null || TextUtils.isEmpty(textView.getText())) {
                performClearSearch(exploreViewPager);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switching tabs calls performClearSearch twice, once from the unselect callback and once
        // from the select callback. The unselected tab goes back to the regular font.
        exploreViewModel.onTabSelected(tab.getPosition());
        performClearSearch(etSearch);
        updateTabText(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        performClearSearch(etSearch);
        updateTabText(tab.getPosition(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int position) {
        // Fires for both swipes and programmatic page changes, including setCurrentItem in
        // setupViewPager.
        mainActivityViewModel.refreshExploreTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) { }
}
