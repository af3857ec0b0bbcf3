/*
 * Binds CommentsFragment's commentsList field to the RecyclerView with id commentsList and fails
 * at bind time if it is missing or of the wrong type. Unbind clears the field, and because target
 * is nulled first, a second unbind throws.
 */
package com.mitano.connect.view.fragment.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class CommentsFragment_ViewBinding implements Unbinder {
    private CommentsFragment target;

    public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
        this.target = target;

        target.commentsList = Utils.findRequiredViewAsType(source, R.id.commentsList, "field 'commentsList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commentsList = null;
    }
}
