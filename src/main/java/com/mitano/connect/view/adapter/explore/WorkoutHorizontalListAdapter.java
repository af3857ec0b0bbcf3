/*
 * Shows workouts in a horizontal RecyclerView list, each card with a preview image, title, type,
 * duration in minutes and a premium badge. The adapter keeps the list it is given, not a copy, so
 * changes the caller makes appear only after the caller notifies the adapter. A tap on a card's
 * image area snapshots the rounded image into a bitmap and passes it to the explore click
 * listener, together with the workout at the tapped position.
 */
package com.mitano.connect.view.adapter.explore;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mitano.connect.R;
import com.mitano.connect.interfaces.ExploreWorkoutClickListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.view.ui.PremiumStatusTextView;

import java.util.ArrayList;
import java.util.List;

public class WorkoutHorizontalListAdapter extends RecyclerView.Adapter<WorkoutHorizontalListAdapter.WorkoutHorizontalListViewHolder> {

    /**
     * The empty list set here is always replaced in the constructor.
     */
    private List<Activity> workoutList = new ArrayList<>();
    private ExploreWorkoutClickListener exploreWorkoutClickListener;

    public WorkoutHorizontalListAdapter(List<Activity> data, ExploreWorkoutClickListener listener) {
        this.exploreWorkoutClickListener = listener;
        this.workoutList = data;
    }

    @NonNull
    @Override
    public WorkoutHorizontalListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_workout_horizontal_list_item, parent, false);
        return new WorkoutHorizontalListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkoutHorizontalListViewHolder holder, int position) {
        Activity activity = workoutList.get(position);
        holder.bindData(activity);
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }

/**
 * Inner, non-static class, so it reads workoutList and the listener from its adapter.
 */
public class WorkoutHorizontalListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.roundedImageView)
    RoundedImageView roundedImageView;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvWorkoutName)
    TextView tvWorkoutName;
    @BindView(R.id.tvWorkoutType)
    TextView tvWorkoutType;
    @BindView(R.id.vPremiumStatus)
    PremiumStatusTextView premiumStatusTV;

    public WorkoutHorizontalListViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(Activity activity) {
        ImageUtils.downloadImageCompressed(itemView.getContext(), activity.getPreviewWorkoutImage(), roundedImageView);
        tvWorkoutName.setText(activity.getTitle());
        // Maps the stored type id to a WorkoutType and shows that type's title.
        tvWorkoutType.setText(WorkoutUtils.WorkoutType.getWorkoutById(activity.getWorkoutType()).getTypeTitle());
        long duration;
        // Without video data the duration is the activity's total time. With video data it is the
        // video's duration, or 0 if the video or its duration is missing. The video duration goes
        // through intValue before being widened to long.
        if(activity.getVideoData() == null){
            duration = activity.getTotalTime();
        }
        else if (activity.getVideoData() != null && activity.getVideoData().getVideo() != null && activity.getVideoData().getVideo().getDuration() != null){
            duration = activity.getVideoData().getVideo().getDuration().intValue();
        } else{
            duration = 0;
        }
        // TimeUtils turns the value into minutes and " mins" is appended, so a result of 12 reads
        // "12 mins".
        tvTime.setText(TimeUtils.getTimeInMinutes(duration) + " mins");
        premiumStatusTV.setPremiumStatus(activity.isPremium());
    }

    @OnClick(R.id.imageConstraint)
    public void onItemClick() {
        // NO_POSITION comes back while the item is being removed or a layout is pending. The click
        // is then ignored, because there is no workout to look up.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The bitmap is taken from the image as currently drawn, so the listener gets what the
        // user sees on the card.
        Bitmap bitmap = ImageUtils.viewToBitmap(roundedImageView);
        exploreWorkoutClickListener.onClickOpenWorkoutDetails(workoutList.get(position), bitmap);
    }
}


}
