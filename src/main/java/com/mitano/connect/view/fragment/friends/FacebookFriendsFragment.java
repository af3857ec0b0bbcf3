/*
 * Shows the user's Facebook friends in a list, or a connect banner with an empty view when the
 * friends permission is missing. Each new view binds its widgets, builds the adapter, subscribes
 * to the activity-scoped HomeViewModel and runs checkForFbFriends, which either asks the view
 * model for friends or leaves the banner up. Tapping the connect text starts FacebookAuthorizer,
 * and this fragment is also its listener: a token reruns the check, and an error shows a toast.
 * Follow, unfollow and open-profile actions from UsersAdapter go to view models taken from the
 * activity, so other fragments share them.
 */
package com.mitano.connect.view.fragment.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.mitano.connect.R;
import com.mitano.connect.model.user.User;
import com.mitano.connect.modules.socialProvider.facebook.FacebookAuthorizer;
import com.mitano.connect.view.adapter.UsersAdapter;
import com.mitano.connect.view.fragment.base.BaseFragment;
import com.mitano.connect.viewmodel.home.HomeViewModel;
import com.mitano.connect.viewmodel.profile.ProfileOldViewModel;

import java.util.ArrayList;

public class FacebookFriendsFragment extends BaseFragment implements UsersAdapter.AdapterActions, FacebookAuthorizer.FacebookAuthListener {

	@BindView(R.id.facebookFriendsList)
	RecyclerView facebookFriendsList;
	@BindView(R.id.emptyView)
	View emptyView;
	@BindView(R.id.facebookBanner)
	View facebookBanner;

	private UsersAdapter adapter;
	private HomeViewModel homeViewModel;
	private ProfileOldViewModel profileOldViewModel;

	/**
	 * Built when the field is initialised, with this fragment as its auth listener, so it exists
	 * before onCreate and outlives each view.
	 */
	private FacebookAuthorizer facebookAuthorizer = new FacebookAuthorizer(this);

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeViewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel.class);
		profileOldViewModel = ViewModelProviders.of(requireActivity()).get(ProfileOldViewModel.class);
	}

	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_facebook_friends, container, false);
		ButterKnife.bind(this, view);
		initList();
		initObservers();
		// Must come after initList and initObservers, because the fetched friends arrive through
		// LiveData into showFacebookFriends, which uses the adapter.
		checkForFbFriends();
		return view;
	}

	private void checkForFbFriends() {
		boolean isFriendsPermissionGranted = facebookAuthorizer.isFriendsPermissionGranted();
		showFacebookNotConnected(!isFriendsPermissionGranted);
		if (isFriendsPermissionGranted) homeViewModel.getFbFriends();
	}

	private void initObservers() {
		// Tied to the view lifecycle, so each view made by onCreateView registers its own pair of
		// observers, and they are removed when that view is destroyed.
		homeViewModel.getFbFriendsLiveData().observe(getViewLifecycleOwner(), this::showFacebookFriends);
		homeViewModel.getSearchFacebookFriends().observe(getViewLifecycleOwner(), this::search);
	}

	private void search(String filter) {
		adapter.search(filter);
	}

	private void showFacebookNotConnected(boolean isVisible) {
		if (isVisible) {
			facebookBanner.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			facebookFriendsList.setVisibility(View.GONE);
		} else {
			facebookBanner.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			facebookFriendsList.setVisibility(View.VISIBLE);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Facebook SDK request codes are forwarded, because the authorizer needs that result
		// to finish the login it started in onFbConnectClick.
		if (FacebookSdk.isFacebookRequestCode(requestCode)) {
			facebookAuthorizer.setActivityResult(requestCode, resultCode, data);
		}
	}

	private void showFacebookFriends(ArrayList<User> facebookFriendsData) {
		// An empty list only reveals emptyView and leaves the adapter's rows as they are;
		// otherwise earlier rows are cleared before the new list is passed in.
		if (facebookFriendsData.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			adapter.clearUsers();
			adapter.updateUsers(facebookFriendsData);
		}
	}

	private void initList() {
		adapter = new UsersAdapter(this, true);
		facebookFriendsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		facebookFriendsList.setAdapter(adapter);
	}

	public void updateData() {
		checkForFbFriends();
	}

	@OnClick(R.id.tvConnectFacebook) public void onFbConnectClick() {
		facebookAuthorizer.performGetFriends(this);
	}

	@Override public void onFollow(String userId) {
		// The adapter passes ids as strings, and Integer.parseInt throws NumberFormatException for
		// any id that is not a decimal int.
		profileOldViewModel.followProfile(Integer.parseInt(userId));
	}

	@Override public void onUnfollow(String userId) {
		profileOldViewModel.unfollowProfile(Integer.parseInt(userId));
	}

	@Override public void onOpenUser(User user) {
		hideKeyboardFrom(getContext(), facebookFriendsList);
		homeViewModel.openProfileClicked(user);
	}

	@Override public void facebookTokenTaken(String token) {
		// A new token may carry the friends permission, so the check runs again to swap the banner
		// for the list and start the fetch.
		checkForFbFriends();
	}

	@Override public void facebookAuthError(String errorMessage) {
		Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
	}
}
