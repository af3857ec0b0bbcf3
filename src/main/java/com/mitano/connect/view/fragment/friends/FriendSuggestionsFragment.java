/*
 * Lists friend suggestions page by page, with a progress bar and a follow-team button. The
 * fragment-scoped ProfileOldViewModel loads pages. Each result arrives as a pair of users and page
 * number, which showSuggestions hands to the adapter and records in page and loadedPage. Scrolling
 * near the end, a new filter from the activity-scoped HomeViewModel, or a follow-team result
 * requests the next or first page. Observers are registered in onCreate with the fragment as
 * owner, so they last across view recreation.
 */
package com.mitano.connect.view.fragment.friends;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.model.user.User;
import com.mitano.connect.view.adapter.UsersAdapter;
import com.mitano.connect.view.fragment.base.BaseFragment;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.home.HomeViewModel;
import com.mitano.connect.viewmodel.profile.ProfileOldViewModel;

import java.util.ArrayList;

public class FriendSuggestionsFragment extends BaseFragment implements UsersAdapter.AdapterActions {

	@BindView(R.id.userSuggestionsList)
	RecyclerView userSuggestionsList;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.btnFollowTop100)
	Button btnFollowTop;

	private UsersAdapter adapter;
	private HomeViewModel homeViewModel;
	private ProfileOldViewModel profileOldViewModel;

	private boolean isLoading = false;
	private boolean isLastPage = false;
	private boolean isRefreshingListData;

	private String filter = "";
	/**
	 * Next page to request, while loadedPage is the last page received; clearLastData resets them
	 * to 1 and 0, so the next request is for page 1.
	 */
	private Integer page = 1;
	private Integer loadedPage = 0;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
		// Scoped to this fragment, unlike HomeViewModel, so its suggestion paging is not shared
		// with other fragments.
		profileOldViewModel = ViewModelProviders.of(this).get(ProfileOldViewModel.class);
		initObservers();
		profileOldViewModel.checkFollowAppTeamStatus();
	}

	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_suggestions, container, false);
		ButterKnife.bind(this, view);
		initList();
		if (loadedPage < page) {
			profileOldViewModel.getFriendsSuggestions(page, filter);
		}
		return view;
	}

	private void initObservers() {
		homeViewModel.getSearchRecommendedFriends().observe(this, this::search);
		// A follow-button update from elsewhere rechecks whether the follow-team button should
		// show.
		homeViewModel.getFollowBtnUpdateLD().observe(this, a -> {
			profileOldViewModel.checkFollowAppTeamStatus();
		});
		profileOldViewModel.getFollowTruTeamLiveData().observe(this, b -> {
			handleFollowingTop100();
		});
		profileOldViewModel.getUsersSuggestionsLiveData().observe(this, this::showSuggestions);
		profileOldViewModel.getIsUsersSuggestionsLoading().observe(this, it -> {
			if (it != null) {
				progressBar.setVisibility(it ? View.VISIBLE : View.GONE);
				// Read by the scroll listener's isLoading below while a page request is in
				// progress.
				isLoading = it;
			}
		});
		profileOldViewModel.getUsersSuggestionsLastPage().observe(this, it -> isLastPage = it);
		profileOldViewModel.getFollowAppTeamButtonVisibilityLD().observe(this, it -> {
			btnFollowTop.setVisibility(it ? View.VISIBLE : View.GONE);
		});
	}

	private void handleFollowingTop100() {
		// After the team is followed, paging is reset and the rows are dropped, so the list
		// reloads from page 1 with the current filter.
		clearLastData();
		adapter.clearUsers();
		updateData();
	}

	private void search(String filter) {
		// Repeating the current filter does nothing, while a new filter restarts paging from page
		// 1 with no rows.
		if (!this.filter.equals(filter)) {
			clearLastData();
			this.filter = filter;
			isRefreshingListData = true;
			adapter.clearUsers();
			if (loadedPage < page) {
				profileOldViewModel.getFriendsSuggestions(page, this.filter);
			}
		}
	}

	private void showSuggestions(Pair<ArrayList<User>, Integer> userData) {
		if (isRefreshingListData) isRefreshingListData = false;
		saveLastData(userData.second);
		adapter.updateUsers(userData.first);
	}

	private void saveLastData(Integer receivedPage) {
		clearLastData();
		// Example: a received page 3 gives page 4 and loadedPage 3, so the next scroll load asks
		// for page 4.
		this.page = receivedPage + 1;
		this.loadedPage = receivedPage;
	}

	private void clearLastData() {
		this.page = 1;
		this.loadedPage = 0;
	}

	private void initList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		adapter = new UsersAdapter(this, false);
		userSuggestionsList.setLayoutManager(layoutManager);
		userSuggestionsList.setAdapter(adapter);
		userSuggestionsList.addOnScrollListener(scrollListener(layoutManager));
	}

	private EndlessRecyclerViewScrollListener scrollListener(LinearLayoutManager layoutManager) {
		return new EndlessRecyclerViewScrollListener(layoutManager) {
			// Requests the stored next page with the current filter; isLoading and isLastPage
			// below report this fragment's loading and last-page state to the listener.
			@Override protected void loadMoreItems() {
				if (loadedPage < page) {
					profileOldViewModel.getFriendsSuggestions(page, filter);
				}
			}

			@Override public boolean isLoading() {
				return FriendSuggestionsFragment.this.isLoading;
			}

			@Override public boolean isLastPage() {
				return FriendSuggestionsFragment.this.isLastPage;
			}

			@Override public int visibleThreshold() {
				return 8;
			}
		};
	}

	public void updateData() {
		// May be called before onCreate has created the view model; in that case it does nothing.
		if (profileOldViewModel == null) return;
		isRefreshingListData = true;
		if (loadedPage < page) {
			profileOldViewModel.getFriendsSuggestions(page, filter);
		}
	}

	@Override public void onFollow(String userId) {
		// Ids arrive as strings, and Integer.parseInt throws NumberFormatException on a
		// non-numeric id.
		profileOldViewModel.followProfile(Integer.parseInt(userId));
	}

	@Override public void onUnfollow(String userId) {
		profileOldViewModel.unfollowProfile(Integer.parseInt(userId));
	}

	@Override public void onOpenUser(User user) {
		hideKeyboardFrom(getContext(), userSuggestionsList);
		homeViewModel.openProfileClicked(user);
	}

	@OnClick(R.id.btnFollowTop100) public void onClickFollowTop() {
		profileOldViewModel.followTruTeam();
	}
}
