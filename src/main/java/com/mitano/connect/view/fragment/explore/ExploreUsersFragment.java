/*
 * Shows suggested users on the explore tab and pages through them by page number. The profile view
 * model delivers each page as a pair of users and page number; showSuggestions appends the users
 * and saveLastData moves page on to the next one to fetch. The scroll listener asks for that page,
 * reading the loading and last-page flags that the observers keep current. Search text and refresh
 * signals from the activity-scoped MainActivityViewModel restart paging from page 1.
 */
package com.mitano.connect.view.fragment.explore;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.user.User;
import com.mitano.connect.view.adapter.UsersAdapter;
import com.mitano.connect.view.fragment.base.BaseFragment;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.explore.ExploreViewModel;
import com.mitano.connect.viewmodel.profile.ProfileOldViewModel;

import java.util.ArrayList;

public class ExploreUsersFragment extends BaseFragment implements UsersAdapter.AdapterActions {
    public static ExploreUsersFragment newInstance() {
        return new ExploreUsersFragment();
    }

    @BindView(R.id.userRV)
    RecyclerView userRV;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private ProfileOldViewModel profileViewModel;
    private ExploreViewModel exploreViewModel;
    private MainActivityViewModel mainActivityViewModel;
    private UsersAdapter adapter;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private String filter = "";
    /**
     * page is the next page to request and loadedPage the last one received; they start at 1 and 0
     * before anything has loaded.
     */
    private Integer page = 1;
    private Integer loadedPage = 0;
    /**
     * Set by updateData so the next response replaces the list instead of being appended.
     */
    private boolean isRefreshingListData = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileViewModel = ViewModelProviders.of(this).get(ProfileOldViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        exploreViewModel = ViewModelProviders.of(getActivity()).get(ExploreViewModel.class);
        // These observers are bound to the fragment's own lifecycle rather than its view, so they
        // are registered once here and stay in place when the view is recreated.
        initObservers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_explore_users, container, false);
        ButterKnife.bind(this, view);
        initList();
        // A recreated view starts with an empty adapter, so paging restarts at page 1 and the
        // request below loads the first page again.
        clearLastData();
        if (loadedPage < page)
            profileViewModel.getFriendsSuggestions(page, filter);
        return view;
    }

    private void initObservers() {
        profileViewModel.getUsersSuggestionsLiveData().observe(this, users -> {
            showSuggestions(users);
        });
        profileViewModel.getIsUsersSuggestionsLoading().observe(this, isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            this.isLoading = isLoading;
        });
        profileViewModel.getUsersSuggestionsLastPage().observe(this, lastPage -> {
            this.isLastPage = lastPage;
        });
        mainActivityViewModel.getExploreSearchUserLiveData().observe(this, filter -> {
            handleSearch(filter);
        });
        mainActivityViewModel.getRefreshUsersExploreTabLD().observe(this, forceUpdate -> updateData());
    }

    public void updateData() {
        if (profileViewModel != null) {
            isRefreshingListData = true;
            // Keeps the current filter; the adapter is cleared not here but when the first
            // response arrives, through isRefreshingListData.
            clearLastData();
            profileViewModel.getFriendsSuggestions(page, filter);
        }
    }

    private void initList() {
        adapter = new UsersAdapter(this,false);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        userRV.setLayoutManager(lm);
        userRV.setAdapter(adapter);
        userRV.addOnScrollListener(scrollListener(lm));
    }

    private void showSuggestions(Pair<ArrayList<User>, Integer> suggestions) {
        if (isRefreshingListData) {
            isRefreshingListData = false;
            adapter.clearUsers();
        }
        // suggestions.second is the page number just delivered and suggestions.first its users,
        // added after any clear above.
        saveLastData(suggestions.second);
        adapter.updateUsers(suggestions.first);
    }

    private EndlessRecyclerViewScrollListener scrollListener(LinearLayoutManager lm) {
        return new EndlessRecyclerViewScrollListener(lm) {
            // Requests the next page with the current filter; the isLoading and isLastPage
            // overrides below read the fragment's fields at call time, so they reflect the latest
            // observer values.
            @Override
            protected void loadMoreItems() {
                if (loadedPage < page)
                    profileViewModel.getFriendsSuggestions(page, filter);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public int visibleThreshold() {
                return 8;
            }
        };
    }

    private void saveLastData(Integer lastPage) {
        clearLastData();
        // E.g. a response for page 2 sets page to 3 and loadedPage to 2, so the next scroll
        // request asks for page 3.
        page = lastPage + 1;
        loadedPage = lastPage;
    }

    private void clearLastData() {
        page = 1;
        loadedPage = 0;
    }

    private void handleSearch(String filter) {
        if (!this.filter.equals(filter)) {
            this.filter = filter;
            clearLastData();
            // The list is emptied right away, so unlike updateData no refresh flag is needed;
            // paging restarts at page 1 with the new filter.
            adapter.clearUsers();
            if (loadedPage < page)
                profileViewModel.getFriendsSuggestions(page, this.filter);
        }
    }

    @Override
    public void onFollow(String followedProfileId) {
        // The adapter passes ids as strings, and Integer.parseInt throws NumberFormatException if
        // one is not a decimal integer.
        profileViewModel.followProfile(Integer.parseInt(followedProfileId));
    }

    @Override
    public void onUnfollow(String unfollowedProfileId) {
        profileViewModel.unfollowProfile(Integer.parseInt(unfollowedProfileId));
    }

    @Override
    public void onOpenUser(User user) {
        // Hides the soft keyboard before handing the tapped user to the explore view model for
        // opening.
        hideKeyboardFrom(getContext(), userRV);
        exploreViewModel.openProfileClicked(user);
    }
}
