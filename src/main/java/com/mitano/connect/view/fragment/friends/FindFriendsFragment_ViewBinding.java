/*
 * Attaches FindFriendsFragment to its inflated layout. The constructor resolves the pager, tab
 * layout and search field into the fragment's fields. It routes the back button to onBackClicked
 * and the clear button to clearSearch, passing the clicked view. Both use
 * DebouncingOnClickListener, which ignores rapid repeat clicks. unbind may run once; it nulls the
 * fields and detaches both listeners.
 */
package com.mitano.connect.view.fragment.friends;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;

public class FindFriendsFragment_ViewBinding implements Unbinder {
	private FindFriendsFragment target;

	/**
	 * Held so unbind can detach the listeners: view7f0a035b is the back button and view7f0a0589 is
	 * the clear button.
	 */
	private View view7f0a035b;
	private View view7f0a0589;

	@UiThread
	public FindFriendsFragment_ViewBinding(final FindFriendsFragment target, View source) {
		this.target = target;

		View view;
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
		view = Utils.findRequiredView(source, R.id.ibBack, "method 'onBackClicked'");
		view7f0a035b = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBackClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.clearSearch, "method 'clearSearch'");
		view7f0a0589 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Passes the clicked view on so that performClearSearch can hide the keyboard from
				// it.
				target.clearSearch(p0);
			}
		});
	}

	@Override
	public void unbind() {
		FindFriendsFragment target = this.target;
		// Throws on a second call, because the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.viewPager = null;
		target.tabLayout = null;
		target.etSearch = null;

		view7f0a035b.setOnClickListener(null);
		view7f0a035b = null;
		view7f0a0589.setOnClickListener(null);
		view7f0a0589 = null;
	}
}
