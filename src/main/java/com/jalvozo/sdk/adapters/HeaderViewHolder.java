package com.jalvozo.sdk.adapters;

import android.view.View;

/**
 * ViewHolder of the HEADER type.
 */
class HeaderViewHolder
extends TypedViewHolder {

    public HeaderViewHolder(View itemView) {
        // The type is always HEADER, so callers only supply the view.
        super(ViewType.HEADER, itemView);
    }
}
