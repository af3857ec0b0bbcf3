/*
 * Holder for the empty state of a workout list: it shows a fixed "no workouts" message and shows
 * the record button only for the current user. A click on the button goes through the generated
 * binding to onClickBtnRecord and from there to the listener.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;

public class WorkoutCardErrorViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.tvNoItems)
  TextView tvNoItems;

  @BindView(R.id.tvNoItemsExplanation)
  TextView tvNoItemsExplanation;

  @BindView(R.id.btnRecord)
  Button btnRecord;

  /**
   * May be null; a button click is then ignored.
   */
  private WorkoutEmptyListListener listener;

  public WorkoutCardErrorViewHolder(View itemView, WorkoutEmptyListListener listener) {
    super(itemView);

    this.listener = listener;

    ButterKnife.bind(this, itemView);
  }

  public void bind(boolean isCurrentUser) {
    // GONE also removes the button from layout, so other users see no empty gap where it would be.
    btnRecord.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);

    // Add empty list text
    tvNoItems.setText("No workouts posted yet!");
  }

  /**
   * Called through the debounced listener that WorkoutCardErrorViewHolder_ViewBinding attaches to
   * btnRecord.
   */
  @OnClick(R.id.btnRecord)
  public void onClickBtnRecord() {
    if (listener != null) {
      listener.onEmptyBtnClick();
    }
  }

  /**
   * Implemented by whoever builds this holder, to react when the record button is pressed.
   */
  public interface WorkoutEmptyListListener {
    void onEmptyBtnClick();
  }
}
