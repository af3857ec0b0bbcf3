/*
 * Binds FriendSuggestionsFragment to its layout. The constructor fills the list, progress bar and
 * follow-button fields and sends follow-button clicks to onClickFollowTop through a
 * DebouncingOnClickListener, which drops rapid repeats. unbind runs once, nulling the three fields
 * and removing the click listener.
 */
package com.mitano.connect.view.fragment.friends;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class FriendSuggestionsFragment_ViewBinding implements Unbinder {
	private FriendSuggestionsFragment target;

	/**
	 * Held only so that unbind can remove the follow button's click listener.
	 */
	private View view7f0a0111;

	@UiThread
	public FriendSuggestionsFragment_ViewBinding(final FriendSuggestionsFragment target, View source) {
		this.target = target;

		View view;
		target.userSuggestionsList = Utils.findRequiredViewAsType(source, R.id.userSuggestionsList, "field 'userSuggestionsList'", RecyclerView.class);
		// The progress bar id is read from the com.longtailvideo.jwplayer R class, not the app's
		// own R, so the layout must use that id.
		target.progressBar = Utils.findRequiredViewAsType(source, com.longtailvideo.jwplayer.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		// One lookup serves both the field and the click handler, and castView checks that the
		// found view is a Button.
		view = Utils.findRequiredView(source, R.id.btnFollowTop100, "field 'btnFollowTop' and method 'onClickFollowTop'");
		target.btnFollowTop = Utils.castView(view, R.id.btnFollowTop100, "field 'btnFollowTop'", Button.class);
		view7f0a0111 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickFollowTop();
			}
		});
	}

	@Override
	public void unbind() {
		FriendSuggestionsFragment target = this.target;
		// A second call throws, because the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.userSuggestionsList = null;
		target.progressBar = null;
		target.btnFollowTop = null;

		view7f0a0111.setOnClickListener(null);
		view7f0a0111 = null;
	}
}
