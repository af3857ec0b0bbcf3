/*
 * Shows rewards in a RecyclerView, one reward_item row per Reward, and reports a tapped row as
 * that reward's id. The adapter owns a private list that updateRewards replaces and clearData
 * empties, each followed by a full refresh. Each holder reads that same list at click time through
 * its adapter position, so the list must match what is displayed. Row text depends on the reward
 * type.
 */
package com.mitano.connect.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.enums.RewardType;
import com.mitano.connect.model.reward.Reward;
import com.mitano.connect.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    private List<Reward> rewardList = new ArrayList<>();
    private Context context;
    private RewardClickListener rewardClickListener;

    public RewardAdapter(Context context, RewardClickListener rewardClickListener) {
        this.context = context;
        this.rewardClickListener = rewardClickListener;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rewardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_item, parent, false);
        return new RewardViewHolder(rewardView);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        holder.bindData(rewardList.get(position));
    }

    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    public void updateRewards(List<Reward> rewards){
        // Clearing first makes this a full replacement rather than an append. A null argument
        // throws from addAll after the list is already empty.
        this.rewardList.clear();
        this.rewardList.addAll(rewards);
        notifyDataSetChanged();
    }

    public void clearData(){
        this.rewardList.clear();
        notifyDataSetChanged();
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rewardIcon)
        ImageView rewardIcon;
        @BindView(R.id.rewardTitle)
        TextView rewardTitle;
        @BindView(R.id.rewardFilter)
        TextView rewardFilter;
        @BindView(R.id.rewardTitlePosition)
        TextView rewardTitlePosition;


        public RewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Reward reward){
            setupTitle(reward);
            rewardIcon.setImageResource(RewardType.getRewardResByType(reward.getType()));
            rewardFilter.setText(RewardType.getFilterTitle(reward.getType()));
        }

        private void setupTitle(Reward reward){
            // Type ids are compared as ints. A STREAK row prints the place as is (place 3 gives "3
            // ") and uses a fixed title. Every other type passes the place through
            // ConvertUtils.getPositionSuffix and formats the reward name into rewards_other_title.
            if(reward.getType() == RewardType.STREAK.getTypeId()){
                rewardTitlePosition.setText(reward.getPlace() + " ");
                rewardTitle.setText(context.getResources().getString(R.string.rewards_streak_title));
            } else {
                rewardTitlePosition.setText(ConvertUtils.getPositionSuffix(reward.getPlace())+ " ");
                rewardTitle.setText(String.format(context.getResources()
                        .getString(R.string.rewards_other_title), reward.getName()));
            }
        }

        @OnClick(R.id.rootLayer)
        public void onClickItem(){
            // The position is NO_POSITION (-1) while a row is being removed or before a data
            // change is laid out. Returning here avoids calling rewardList.get(-1).
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            rewardClickListener.onClickRewardLeaderboardItem(rewardList.get(position).getId());
        }
    }

    public interface RewardClickListener {

        void onClickRewardLeaderboardItem(int rewardID);
    }
}
