/*
 * Lists users with avatar, name, follower count, premium badge and a follow toggle, and filters
 * them by name. unmodifiedUsers collects every user passed to updateUsers. users holds what is
 * displayed, and search rebuilds it from the full list. Follow taps change the User's followed
 * flag and count in place and report its id through AdapterActions. Row taps hand over the whole
 * User. The isFacebookUsers flag, fixed at construction, hides the follower count and reattaches
 * the name's bottom constraint.
 */
package com.mitano.connect.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mitano.connect.R;
import com.mitano.connect.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UsersViewHolder> {

	List<User> users = new ArrayList<>();
	private AdapterActions adapterActions;
	private List<User> unmodifiedUsers = new ArrayList<>();
	private boolean isFacebookUsers;

	public UsersAdapter(AdapterActions adapterActions, boolean isFacebookUsers) {
		super();
		this.adapterActions = adapterActions;
		this.isFacebookUsers = isFacebookUsers;
	}

	@Override
	public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false);
		return new UsersViewHolder(view);
	}

	@Override
	public void onBindViewHolder(UsersViewHolder holder, int position) {
		holder.bind(users.get(position));
	}

	@Override
	public int getItemCount() {
		return users.size();
	}

	public void updateUsers(ArrayList<User> users) {
		// Both lists are appended to, not replaced. clearUsers empties them.
		this.users.addAll(users);
		unmodifiedUsers.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * Empties both lists and the screen.
	 */
	public void clearUsers() {
		this.unmodifiedUsers.clear();
		this.users.clear();
		notifyDataSetChanged();
	}

	public void search(String query) {
		// A null or empty query restores the full list. Otherwise the match is a case-insensitive
		// substring test on the full name.
		if (query == null || query.isEmpty()) {

			users.clear();
			this.users = new ArrayList<>(unmodifiedUsers);
			notifyDataSetChanged();
			return;
		}

		users.clear();

		for (User user : unmodifiedUsers) {
			// For example, the query "Ann" matches "Joanna Smith" because both sides are
			// lowercased before contains runs.
			if (user.getFullname().toLowerCase().contains(query.toLowerCase())) {
				users.add(user);
			}
		}

		notifyDataSetChanged();
	}


	class UsersViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.avatar)
		ImageView avatar;
		@BindView(R.id.tvUsername)
		TextView tvUsername;
		@BindView(R.id.btnFollow)
		CheckBox btnFollow;
		@BindView(R.id.followersCount)
		TextView followersCount;
		@BindView(R.id.rootLayer)
		ConstraintLayout rootLayer;
		@BindView(R.id.premiumStatusIV)
		ImageView premiumStatusIV;

		public UsersViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(User user) {
			setUserAvatar(user);
			setFollowersCount(user);
			tvUsername.setText(user.getFullname());
			btnFollow.setChecked(user.isFollowed());
			handleItemState(btnFollow);
			premiumStatusIV.setVisibility(user.hasSubscription() ? View.VISIBLE : View.GONE);
		}

		private void setUserAvatar(User user) {
			// Each step of the image chain is checked. If any step is missing, the default profile
			// icon is set, so a recycled row does not keep the previous user's avatar.
			if (user != null && user.getImageData() != null && user.getImageData().getImage() != null) {
				Glide.with(avatar).load(user.getImageData().getImage().getSmallUrl())
						.error(com.mitano.connect.R.mipmap.ic_profile).placeholder(com.mitano.connect.R.mipmap.ic_profile)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(avatar);
			} else {
				avatar.setImageResource(com.mitano.connect.R.mipmap.ic_profile);
			}
		}

		private void handleItemState(CheckBox btnFollow) {
			if (btnFollow.isChecked()) {
				btnFollow.setText("Following");
			} else {
				btnFollow.setText("Follow");
			}
		}

		private void setFollowersCount(User user) {

			followersCount.setVisibility(isFacebookUsers ? View.GONE : View.VISIBLE);
			ConstraintSet set = new ConstraintSet();
			set.clone(rootLayer);
			followersCount.setText(user.getFollowersCount() + " Followers");

			if(isFacebookUsers){
				// With the count hidden, the name's bottom edge is tied to rootProfileIcon's
				// bottom instead of the count view.
				set.connect(R.id.tvUsername, ConstraintSet.BOTTOM, R.id.rootProfileIcon, ConstraintSet.BOTTOM);
				set.applyTo(rootLayer);
			} else {
				set.connect(R.id.tvUsername, ConstraintSet.BOTTOM, R.id.followersCount, ConstraintSet.TOP);
				set.applyTo(rootLayer);
			}
		}

		@OnClick(R.id.btnFollow)
		public void onClickBtnFollow() {
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			handleItemState(btnFollow);
			User user = users.get(getAdapterPosition());
			// This User is the same object held in unmodifiedUsers, so the change survives later
			// searches.
			user.setFollowed(!user.isFollowed());
			// The CheckBox has already toggled from the tap, so checked means the user was just
			// followed. The count then goes up by one (10 becomes 11), and onFollow receives the
			// id as a string. Unchecked lowers the count and calls onUnfollow.
			if (btnFollow.isChecked()) {
				adapterActions.onFollow(String.valueOf(user.getId()));
				user.setFollowersCount(user.getFollowersCount() +1);
			} else {
				adapterActions.onUnfollow(String.valueOf(user.getId()));
				user.setFollowersCount(user.getFollowersCount() -1);
			}
			notifyItemChanged(getAdapterPosition());
		}

		@OnClick(R.id.rootLayer)
		public void onClickOpenUserProfile() {
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			adapterActions.onOpenUser(users.get(getAdapterPosition()));
		}
	}

	public interface AdapterActions {

		void onFollow(String userId);

		void onUnfollow(String userId);

		void onOpenUser(User user);
	}
}
