/*
 * Serves an ordered list of prebuilt views to a ViewPager. Each view is added to or removed from
 * the container as the pager requests it. The whole list can be swapped later, and the pager is
 * told to refresh when that happens.
 */
package com.jalvozo.sdk.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View>  views;
    private ViewPager   viewPager;

    /**
     * Constructor
     * @param viewPager ViewPager
     * @param views     List<View> orderly arranged views.
     */
    public ViewPagerAdapter(ViewPager viewPager, List<View> views) {
        this.viewPager  = viewPager;
        this.views      = views;
        // Registers itself as the pager's adapter at once, so constructing the adapter is enough
        // to wire up the pager.
        this.viewPager.setAdapter(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public View getCurrentView() {
        // Looks up the view at the pager's current index; List.get throws if the list is empty or
        // shorter than that index.
        return views.get(viewPager.getCurrentItem());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so a reference comparison is enough.
        return view == object;
    }

    public void setViews(List<View> views) {
        this.views = views;
        // Tells the pager to recount its pages and query them again.
        notifyDataSetChanged();
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }
}
