/*
 * Connects FacebookFriendsFragment to its layout. The constructor looks up the list, empty view
 * and banner by id, stores them in the fragment's fields, and wires the connect text to
 * onFbConnectClick through a DebouncingOnClickListener, which drops rapid repeat clicks. unbind
 * undoes this once by nulling the fields and detaching the listener.
 */
package com.mitano.connect.view.fragment.friends;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class FacebookFriendsFragment_ViewBinding implements Unbinder {
	private FacebookFriendsFragment target;

	/**
	 * Kept only so that unbind can remove the click listener set on it.
	 */
	private View view7f0a0694;

	@UiThread
	public FacebookFriendsFragment_ViewBinding(final FacebookFriendsFragment target, View source) {
		this.target = target;

		View view;
		target.facebookFriendsList = Utils.findRequiredViewAsType(source, R.id.facebookFriendsList, "field 'facebookFriendsList'", RecyclerView.class);
		target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
		target.facebookBanner = Utils.findRequiredView(source, R.id.facebookBanner, "field 'facebookBanner'");
		view = Utils.findRequiredView(source, R.id.tvConnectFacebook, "method 'onFbConnectClick'");
		view7f0a0694 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onFbConnectClick();
			}
		});
	}

	@Override
	public void unbind() {
		FacebookFriendsFragment target = this.target;
		// A second call fails here, because the first call nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.facebookFriendsList = null;
		target.emptyView = null;
		target.facebookBanner = null;

		view7f0a0694.setOnClickListener(null);
		view7f0a0694 = null;
	}
}
