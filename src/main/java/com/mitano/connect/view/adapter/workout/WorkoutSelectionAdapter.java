/*
 * Lists workout types with a text search. refreshAdapter appends the given types to both a full
 * list and the shown list. getFilter returns one shared WorkoutFilter, which matches titles
 * case-insensitively against the full list and swaps the shown list for the result. Rows display
 * each type's title and image and hand the tapped type to WorkoutSelectionListener.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.utils.WorkoutUtils.WorkoutType;

import java.util.ArrayList;
import java.util.List;

public class WorkoutSelectionAdapter extends RecyclerView.Adapter<WorkoutSelectionAdapter.WorkoutViewHolder>
		implements Filterable {

	/**
	 * The full set searched by WorkoutFilter. Access is synchronized on this list because
	 * Android's Filter runs performFiltering on a worker thread, which can overlap with
	 * refreshAdapter.
	 */
	private List<WorkoutType> originalWorkoutList = new ArrayList<>();
	/**
	 * The rows actually shown; publishResults replaces this reference with the filter's new list.
	 */
	private List<WorkoutType> filteredWorkoutList = new ArrayList<>();

	private WorkoutFilter workoutFilter = new WorkoutFilter();
	private WorkoutSelectionListener workoutSelectionListener;

	public WorkoutSelectionAdapter(WorkoutSelectionListener workoutSelectionListener) {
		this.workoutSelectionListener = workoutSelectionListener;
	}

	@NonNull
	@Override
	public WorkoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_workout_config_selection_item, parent, false);
		return new WorkoutViewHolder(view, workoutSelectionListener);
	}

	@Override
	public void onBindViewHolder(@NonNull WorkoutViewHolder holder, int position) {
		holder.bind(filteredWorkoutList.get(position));
	}

	@Override
	public int getItemCount() {
		return filteredWorkoutList.size();
	}

	@Override
	public Filter getFilter() {
		return workoutFilter;
	}

	public void refreshAdapter(List<WorkoutType> list) {
		if (list != null) {
			synchronized (originalWorkoutList) {
				// Appends rather than replaces, so each call adds to what earlier calls put in.
				originalWorkoutList.addAll(list);
			}
			filteredWorkoutList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public class WorkoutViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tvAdditionalItemTitle)
		TextView tvTitle;
		@BindView(R.id.ivWorkoutImage)
		ImageView ivWorkoutImage;

		private WorkoutSelectionListener workoutSelectionListener;

		public WorkoutViewHolder(View view, WorkoutSelectionListener workoutSelectionListener) {
			super(view);
			ButterKnife.bind(this, view);
			this.workoutSelectionListener = workoutSelectionListener;
		}

		public void bind(WorkoutType workoutType) {
			tvTitle.setText(workoutType.getTypeTitle());
			ivWorkoutImage.setImageResource(workoutType.getTypeResId());
			itemView.setOnClickListener(view -> {
				workoutSelectionListener.onWorkoutClick(workoutType);
			});
		}
	}

	public interface WorkoutSelectionListener {
		void onWorkoutClick(WorkoutType workoutType);
	}

	private class WorkoutFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence s) {
			// The query is lowercased and trimmed, so "  Run " finds a title such as "Running". An
			// empty query matches every title, since every string contains the empty string.
			String searchCharSequence = s.toString().toLowerCase().trim();
			ArrayList<WorkoutType> filterList = new ArrayList<>();

			synchronized (originalWorkoutList) {
				for (WorkoutType workoutType : originalWorkoutList) {
					if (workoutType.getTypeTitle().toLowerCase().contains(searchCharSequence)) {
						filterList.add(workoutType);
					}
				}
			}

			FilterResults results = new FilterResults();
			results.values = filterList;
			results.count = filterList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Android delivers publishResults on the main thread, so the shown list is swapped
			// there before the redraw.
			filteredWorkoutList = (ArrayList<WorkoutType>) results.values;
			notifyDataSetChanged();
		}
	}
}
