package com.jalvozo.sdk.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the view holders of one view type of a list (see ViewTypeBinding).
 */
public interface HolderViewBinder {

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position);
}
