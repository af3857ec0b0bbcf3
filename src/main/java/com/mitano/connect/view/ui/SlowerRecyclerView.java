/*
 * A RecyclerView subclass whose three constructors only forward to the superclass, so it acts as a
 * plain RecyclerView and can be inflated from XML.
 */
package com.mitano.connect.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SlowerRecyclerView extends RecyclerView {
   public SlowerRecyclerView(Context context) {
        super(context);
    }

    public SlowerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SlowerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
