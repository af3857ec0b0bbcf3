/*
 * Extends the RecyclerView view holder with a type tag, HEADER or MODEL, that is fixed once at
 * construction.
 */
package com.jalvozo.sdk.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TypedViewHolder
extends RecyclerView.ViewHolder {

    enum ViewType {
        HEADER,
        MODEL
    }

    public final ViewType mType;

    public TypedViewHolder(ViewType type, View itemView) {
        super(itemView);
        mType = type;
    }
}
