/*
 * Shows layout choices as icons, drawing the chosen one fully opaque and the rest faded.
 * refreshAdapter replaces the adapter's list with the given wrappers and redraws. Each holder
 * reads isSelected and getResId from its wrapper and, for unselected items only, passes the tapped
 * position to LayoutFilterChangeListener. Selection is read from the wrappers at bind time, so a
 * change shows only after the list is refreshed.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.layoutFilter.LayoutFilterWrapper;

import java.util.ArrayList;
import java.util.List;

public class WorkoutLayoutFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Filled only by refreshAdapter; the positions reported on tap index into this list.
	 */
	private List<LayoutFilterWrapper> layoutList = new ArrayList<>();

	private LayoutFilterChangeListener listener;

	public WorkoutLayoutFilterAdapter(LayoutFilterChangeListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_layout_workout_layout_filter, parent, false);
		return new WorkoutLayoutFilterViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		WorkoutLayoutFilterViewHolder viewHolder = (WorkoutLayoutFilterViewHolder) holder;
		viewHolder.bind(layoutList.get(position));
	}

	@Override
	public int getItemCount() {
		return layoutList.size();
	}

	public void refreshAdapter(List<LayoutFilterWrapper> newList) {
		// newList must not be null, because addAll rejects null. Its elements are copied, so later
		// changes to newList do not reach the adapter.
		layoutList.clear();
		layoutList.addAll(newList);
		notifyDataSetChanged();
	}

	public class WorkoutLayoutFilterViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.ivLayoutType)
		ImageView ivLayoutType;

		private LayoutFilterChangeListener listener;

		public WorkoutLayoutFilterViewHolder(View view, LayoutFilterChangeListener listener) {
			super(view);
			ButterKnife.bind(this, view);
			this.listener = listener;
		}

		public void bind(LayoutFilterWrapper layoutFilterWrapper) {
			// Alpha 1 marks the selected layout and 0.7 marks the others.
			ivLayoutType.setAlpha(layoutFilterWrapper.isSelected() ? 1f : 0.7f);
			ivLayoutType.setImageResource(layoutFilterWrapper.getResId());
			if (!layoutFilterWrapper.isSelected()) {
				// Reports the adapter position read at click time, so it reflects moves since
				// binding. A row that has already been removed (NO_POSITION) reports nothing.
				itemView.setOnClickListener(view -> {
					if (getAdapterPosition() != RecyclerView.NO_POSITION) {
						listener.onLayoutChanged(getAdapterPosition());
					}
				});
			} else {
				// Recycled holders may still carry a listener from an unselected item
				itemView.setOnClickListener(null);
			}
		}
	}

	public interface LayoutFilterChangeListener {
		void onLayoutChanged(int position);
	}
}
