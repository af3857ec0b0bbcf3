package com.mitano.connect.view.ui.notSwipedViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that does not follow the finger until swiping is enabled with
 * {@link #isSwipingEnable(boolean)}; pages still change through setCurrentItem (tabs, code).
 */
public class NotSwipedViewPager extends ViewPager {

    private boolean swipingEnabled = false;

    public NotSwipedViewPager(@NonNull Context context) {
        super(context);
    }

    public NotSwipedViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns swiping between pages on (true) or off (false).
     */
    public void isSwipingEnable(boolean enable) {
        swipingEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return swipingEnabled && super.canScrollHorizontally(direction);
    }
}
