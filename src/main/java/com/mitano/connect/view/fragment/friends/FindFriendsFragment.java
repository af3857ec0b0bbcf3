/*
 * Hosts the find-friends screen: a ViewPager of friend tabs with a TabLayout, and one search field
 * whose text goes to HomeViewModel.searchFriendsInTab for the current tab. Typing is debounced
 * through a Timer. Switching pages clears the search and has the pager adapter refresh that page,
 * and the onlySearchCleaning flag keeps that clearing from sending a search of its own. Selecting
 * a tab restyles its label font, and the back button forwards to an optional Router set by the
 * host.
 */
package com.mitano.connect.view.fragment.friends;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;
import com.mitano.connect.view.adapter.FindFriendsPageAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.home.HomeViewModel;

import java.util.Timer;
import java.util.TimerTask;

public class FindFriendsFragment extends BaseTransactionAnimationFragment implements ViewPager.OnPageChangeListener, TabLayout.BaseOnTabSelectedListener,
	TextView.OnEditorActionListener {

	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.etSearch)
	EditText etSearch;

	private FindFriendsPageAdapter pagerAdapter;
	private HomeViewModel homeViewModel;
	/**
	 * Set by onPageSelected just before it empties the field; the next debounced task reads it,
	 * skips one search and resets it.
	 */
	private boolean onlySearchCleaning = false;
	private Router router;

	public static FindFriendsFragment newInstance() {
		return new FindFriendsFragment();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
	}

	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_friends, container, false);
		ButterKnife.bind(this, view);
		setupSearch();
		setupViewPager();
		return view;
	}

	@Override public void loadContent() {
	}

	private void setupSearch() {
		etSearch.setOnEditorActionListener(this);
		// Debounces typing: the search runs only after input has paused for DELAY ms.
		etSearch.addTextChangedListener(new TextWatcher() {
			// Each edit cancels this Timer, which drops the pending task, and then starts a new
			// one.
			private Timer timer = new Timer();
			private final long DELAY = 1000;

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void afterTextChanged(final Editable s) {
				// Example: edits at 0 ms and 400 ms cancel the first task, so one search runs near
				// 1400 ms with the later text.
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					// Runs on the Timer's own background thread, not on the main thread.
					@Override public void run() {
						if (!onlySearchCleaning) {
							homeViewModel.searchFriendsInTab(viewPager.getCurrentItem(), s.toString());
						}
						// Reset whether or not the search was skipped, so only the one edit caused
						// by a page change is ignored.
						onlySearchCleaning = false;
					}
				}, DELAY);
			}
		});
	}

	private void setupViewPager() {
		pagerAdapter = new FindFriendsPageAdapter(getContext(), getChildFragmentManager());
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(this);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(this);
		// Styles the label of the tab that is already selected at setup.
		updateTabText(tabLayout.getSelectedTabPosition(), true);
	}

	private void updateTabText(int position, boolean isSelected) {
		// Depends on TabLayout's internal layout: its first child holds one LinearLayout per tab,
		// and each tab's second child is the label TextView. If that structure differs, these
		// casts fail.
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		LinearLayout tab = (LinearLayout) vg.getChildAt(position);
		TextView text = (TextView) tab.getChildAt(1);
		text.setTypeface(ResourcesCompat.getFont(getContext(), isSelected ? R.font.rubik_medium : R.font.rubik_regular));
	}

	private void performClearSearch(View v) {
		etSearch.setText("");
		hideKeyboardFrom(getContext(), v);
		etSearch.clearFocus();
	}

	@OnClick(R.id.ibBack) void onBackClicked() {
		// The router is optional; without one, the back click does nothing.
		if (router != null) router.toFeed();
	}

	@OnClick(R.id.clearSearch) public void clearSearch(View v) {
		performClearSearch(v);
		// Sends the empty search at once, while the setText in performClearSearch also schedules a
		// debounced search one second later.
		homeViewModel.searchFriendsInTab(viewPager.getCurrentItem(), "");
	}

	public void setRouter(Router router) {
		this.router = router;
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override public void onPageSelected(int position) {
		// Set before the clear, so that the debounced task triggered by the empty text skips its
		// search.
		onlySearchCleaning = true;
		performClearSearch(etSearch);
		pagerAdapter.updateFragmentData(position);
	}

	@Override public void onPageScrollStateChanged(int state) {
	}

	@Override public void onTabSelected(TabLayout.Tab tab) {
		updateTabText(tab.getPosition(), true);
	}

	@Override public void onTabUnselected(TabLayout.Tab tab) {
		updateTabText(tab.getPosition(), false);
	}

	@Override public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (v.getText() == null || TextUtils.isEmpty(v.getText())) {
				homeViewModel.searchFriendsInTab(viewPager.getCurrentItem(), etSearch.getText().toString());
			}
			// Returning true consumes the search action, so the keyboard does not handle it
			// further.
			return true;
		}
		return false;
	}

	public interface Router {

		void toFeed();
	}
}
