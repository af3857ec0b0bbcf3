/*
 * Lists color filter choices as cells that each show the same bitmap with one tint drawn over it
 * or behind it. The adapter holds the caller's list of drawable resource ids, and one entry,
 * TRANSPARENT_COLOR_RES_ID, stands for no tint; addTransparentFilter appends it at most once. Each
 * cell's holder draws its id with Glide and reports that id to ColorFilterChangesListener when
 * tapped.
 */
package com.mitano.connect.view.adapter.workout;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mitano.connect.R;

import java.util.List;

public class WorkoutColorFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Resource id used as the no-tint marker inside colorsList; bind compares ids against it to
	 * choose the transparent layout.
	 */
	private final int TRANSPARENT_COLOR_RES_ID = R.mipmap.ic_color_14;

	private ColorFilterChangesListener listener;

	private Bitmap imageBitmap;
	/**
	 * Stored as given, not copied, so addTransparentFilter also adds to the caller's list.
	 */
	private List<Integer> colorsList;
	private boolean isStockImage;

	public WorkoutColorFilterAdapter(Bitmap imageBitmap, ColorFilterChangesListener listener,
	                                 List<Integer> colors, boolean isStockImage) {
		this.listener = listener;
		this.imageBitmap = imageBitmap;
		this.colorsList = colors;
		this.isStockImage = isStockImage;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_layout_workout_color_filter, parent, false);
		return new WorkoutColorFilterViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		WorkoutColorFilterViewHolder viewHolder = (WorkoutColorFilterViewHolder) holder;
		viewHolder.bind(colorsList.get(position));
	}

	@Override
	public int getItemCount() {
		return colorsList.size();
	}

	public void addTransparentFilter() {
		if (!hasTransparentFilter()) {
			colorsList.add(TRANSPARENT_COLOR_RES_ID);
			notifyDataSetChanged();
		}
	}

	private boolean hasTransparentFilter() {
		for (Integer colorId : colorsList) {
			// colorId is unboxed here, so the test compares values, not Integer references.
			if (colorId == TRANSPARENT_COLOR_RES_ID) {
				return true;
			}
		}
		return false;
	}

	public class WorkoutColorFilterViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.ivContent)
		ImageView ivContent;
		@BindView(R.id.ivOverlay)
		ImageView ivOverlay;
		@BindView(R.id.ivStockImageColoredBackground)
		ImageView ivStockImageColoredBackground;

		private ColorFilterChangesListener listener;
		private boolean isTransparentFilter;

		public WorkoutColorFilterViewHolder(View view, ColorFilterChangesListener listener) {
			super(view);
			ButterKnife.bind(this, view);
			this.listener = listener;
		}

		public void bind(int colorFilterId) {
			isTransparentFilter = colorFilterId == TRANSPARENT_COLOR_RES_ID;
			if (!isTransparentFilter) {
				// The visibilities are set on every bind because holders are reused and keep the
				// state of their last item.
				ivStockImageColoredBackground.setVisibility(isStockImage ? View.VISIBLE : View.GONE);
				// For a stock image the tint goes into the background view beneath the picture;
				// for any other image it goes into the overlay view above it.
				Glide.with(itemView.getContext()).load(colorFilterId)
						.into(isStockImage ? ivStockImageColoredBackground : ivOverlay);
				ivOverlay.setVisibility(isStockImage ? View.GONE : View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space these views take in the layout.
				ivOverlay.setVisibility(View.INVISIBLE);
				ivStockImageColoredBackground.setVisibility(View.INVISIBLE);
			}
			Glide.with(itemView.getContext()).load(imageBitmap).into(ivContent);
			// The listener receives the resource id itself, including the transparent marker.
			itemView.setOnClickListener(view -> listener.onColorChanged(colorFilterId));
		}
	}

	public interface ColorFilterChangesListener {
		void onColorChanged(int colorId);
	}
}
