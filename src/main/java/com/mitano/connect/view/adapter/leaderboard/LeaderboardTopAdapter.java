/*
 * Shows a leaderboard as a list of rows, either the top ranking or the neighbours around the
 * signed-in user. refresh copies the given users into the adapter's own list and redraws. Each
 * row's holder fills name, metric text, rank and avatar from its user, compares that user's id
 * with the one stored in CorePreferencesImpl to mark the own row, and forwards taps to
 * LeaderboardTopListener. Rank numbers come from the row position, offset by currentUserPlace in
 * neighbour mode.
 */
package com.mitano.connect.view.adapter.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.user.LeaderboardUser;
import com.mitano.connect.model.user.User;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.LeaderboardUtils;
import com.mitano.connect.view.ui.listener.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LeaderboardTopAdapter extends RecyclerView.Adapter<LeaderboardTopAdapter.LeaderboardTopViewHolder> {
	private Context context;
	/**
	 * Owned by the adapter: refresh clears and refills it with copies of the elements, so later
	 * changes to the caller's list do not show here.
	 */
	private List<LeaderboardUser> topUserList = new ArrayList<>();
	private boolean isNeighbor;
	/**
	 * Rank of the signed-in user; in neighbour mode setPosition derives every shown rank from it.
	 */
	private int currentUserPlace;
	private LeaderboardTopListener leaderboardTopListener;
	private LeaderboardUtils.LeaderboardResultType leaderboardResultType;

	public LeaderboardTopAdapter(Context context, boolean isNeighbor, int currentUserPlace,
	                             LeaderboardUtils.LeaderboardResultType leaderboardResultType,
	                             LeaderboardTopListener leaderboardTopListener) {
		this.context = context;
		this.isNeighbor = isNeighbor;
		this.currentUserPlace = currentUserPlace;
		this.leaderboardResultType = leaderboardResultType;
		this.leaderboardTopListener = leaderboardTopListener;
	}

	@NonNull
	@Override
	public LeaderboardTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_top_item, parent, false);
		return new LeaderboardTopViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull LeaderboardTopViewHolder holder, int position) {
		LeaderboardUser leaderboardUser = topUserList.get(position);
		holder.bind(leaderboardUser);
	}

	@Override
	public int getItemCount() {
		return topUserList.size();
	}

	public void refresh(List<LeaderboardUser> list) {
		// A null list leaves the current rows unchanged; an empty list clears them.
		if (list == null) return;
		topUserList.clear();
		topUserList.addAll(list);
		notifyDataSetChanged();
	}

	public class LeaderboardTopViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tvName)
		TextView tvName;
		@BindView(R.id.repsCount)
		TextView repsCount;
		@BindView(R.id.tvPosition)
		TextView tvPosition;
		@BindView(R.id.ivProfileIcon)
		CircleImageView ivProfileIcon;
		@BindView(R.id.iconMedal)
		ImageView iconMedal;

		private boolean isOwner = false;

		public LeaderboardTopViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		public void bind(LeaderboardUser leaderboardUser) {
			itemView.setOnClickListener(new SingleClickListener(view -> {
				if (leaderboardUser != null && leaderboardUser.getUserData() != null &&
						leaderboardUser.getUserData().getUser() != null) {
					leaderboardTopListener.onUserProfileClick(leaderboardUser.getUserData().getUser());
				}
				// A Kotlin function type returning Unit needs this explicit value when written
				// from Java; the null checks above make taps on rows without user data do nothing.
				return Unit.INSTANCE;
			}));
			if (leaderboardUser.getUserData() != null && leaderboardUser.getUserData().getUser() != null) {
				// Stored on the holder so that getUserName, called next, can add the (You) suffix.
				isOwner = leaderboardUser.getUserData().getUser().getId()
						== CorePreferencesImpl.getPreferences().getUserInfo().getUser().getId();
				tvName.setText(getUserName(leaderboardUser));
				repsCount.setText(LeaderboardUtils.LeaderboardResultType.getLeaderboardMetric(leaderboardResultType,
						leaderboardUser.getMetric()));
				setPosition();

				ImageUtils.loadImageByUrlFromNetwork(
						leaderboardUser.getUserData().getUser().getImageData().getImage().getMediumUrl(), ivProfileIcon);
			}
			// Runs even when the user data is missing; only the first row of the top list shows
			// the medal, and neighbour lists never do.
			iconMedal.setVisibility(isNeighbor || getAdapterPosition() != 0 ? View.GONE : View.VISIBLE);
		}

		private void setPosition() {
			if (isNeighbor) {      //For neighbors ranking
				int rankToDisplay;
				// Example with currentUserPlace 10: if row 0 is the user, rankToDisplay is 10 and
				// the rows show 10, 11, 12. Otherwise it is 9 and the rows show 9, 10, 11, which
				// places the user second.
				if (isFirstNeighborOwner()) {
					rankToDisplay = currentUserPlace;
				} else {
					rankToDisplay = currentUserPlace - 1;
				}
				tvPosition.setText(String.valueOf(getAdapterPosition() + rankToDisplay));
				// The size follows the digit count of rankToDisplay, not of the shown number: up
				// to three digits gets 14, more gets 10.
				tvPosition.setTextSize(String.valueOf(rankToDisplay).length() <= 3 ? 14 : 10);
			} else { //For top users
				// Top-list ranks are the position plus one, so row 0 shows 1.
				tvPosition.setText(String.valueOf(getAdapterPosition() + 1));
				tvPosition.setTextSize(String.valueOf(getAdapterPosition() + 1).length() <= 3 ? 14 : 10);
			}
		}

		private String getUserName(LeaderboardUser user) {
			return isOwner ? user.getUserData().getUser().getFullname() + " (You)" :
					user.getUserData().getUser().getFullname();
		}

		private boolean isFirstNeighborOwner() {
			// Reads the first entry of the adapter's list, so it needs that list to be non-empty
			// and its first entry to carry user data.
			return topUserList.get(0).getUserData().getUser().getId()
					== CorePreferencesImpl.getPreferences().getUserInfo().getUser().getId();
		}
	}

	public interface LeaderboardTopListener {
		void onUserProfileClick(User user);
	}
}
