/*
 * Supplies the two tabs of a find-friends pager, Facebook friends and suggestions, along with
 * their fragments and titles. It remembers the current fragment for each tab so that
 * updateFragmentData can ask the fragment at a given position to reload.
 */
package com.mitano.connect.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mitano.connect.R;
import com.mitano.connect.view.fragment.friends.FacebookFriendsFragment;
import com.mitano.connect.view.fragment.friends.FriendSuggestionsFragment;

public class FindFriendsPageAdapter extends FragmentPagerAdapter {
  /**
   * The page positions serve as the switch cases in every method, so PAGE_COUNT must match the
   * number of cases.
   */
  public static final int PAGE_FACEBOOK = 0;
  public static final int PAGE_RECOMMENDED = 1;
  public static final int PAGE_COUNT = 2;

  private Context context;

  /**
   * The latest fragment seen for each tab; it stays null until that tab has been created or
   * restored.
   */
  private FacebookFriendsFragment facebookFriendsFragment;
  private FriendSuggestionsFragment friendSuggestionsFragment;

  public FindFriendsPageAdapter(Context context, FragmentManager fragmentManager) {
    super(fragmentManager);
    this.context = context;
  }

  @Override
  public int getCount() {
    return PAGE_COUNT;
  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case PAGE_FACEBOOK:
        // The last created fragment is kept for updateFragmentData. FragmentPagerAdapter calls
        // getItem only when it holds no fragment for that position, so restored fragments are
        // picked up in instantiateItem.
        facebookFriendsFragment = new FacebookFriendsFragment();
        return facebookFriendsFragment;

      case PAGE_RECOMMENDED:
        friendSuggestionsFragment = new FriendSuggestionsFragment();
        return friendSuggestionsFragment;

      // Positions beyond the two pages have no fragment.
      default:
        return null;
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object item = super.instantiateItem(container, position);
    switch (position) {
      case PAGE_FACEBOOK:
        // The cast holds because getItem only ever yields a FacebookFriendsFragment for this
        // position.
        facebookFriendsFragment = (FacebookFriendsFragment) item;
        break;

      case PAGE_RECOMMENDED:
        friendSuggestionsFragment = (FriendSuggestionsFragment) item;
        break;

      default:
        break;
    }
    return item;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    Resources res = context.getResources();

    switch (position) {
      case PAGE_FACEBOOK:
        return res.getString(R.string.find_friends_tab_facebook);

      case PAGE_RECOMMENDED:
        return res.getString(R.string.find_friends_tab_recommended);

      default:
        return null;
    }
  }

  public void updateFragmentData(int position) {
    // Nothing is updated until both tabs hold fragments, even when the requested one alone exists;
    // unknown positions are ignored.
    if (!isFragmentsNotNull()) return;

    switch (position) {
      case PAGE_FACEBOOK:
        facebookFriendsFragment.updateData();
        break;

      case PAGE_RECOMMENDED:
        friendSuggestionsFragment.updateData();
        break;

      default:
        break;
    }
  }

  private boolean isFragmentsNotNull() {
    return facebookFriendsFragment != null
        && friendSuggestionsFragment != null;
  }
}
