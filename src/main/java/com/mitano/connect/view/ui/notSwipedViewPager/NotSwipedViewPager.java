package com.mitano.connect.view.ui.notSwipedViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.mitano.connect.view.ui.CustomViewPager;

/**
 * ViewPager that does not follow the finger until swiping is enabled with
 * {@link #isSwipingEnable(boolean)}; pages still change through setCurrentItem (tabs, code).
 */
public class NotSwipedViewPager extends CustomViewPager {

    public NotSwipedViewPager(@NonNull Context context) {
        this(context, null);
    }

    public NotSwipedViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanScroll(false);
    }

    /**
     * Turns swiping between pages on (true) or off (false).
     */
    public void isSwipingEnable(boolean enable) {
        setCanScroll(enable);
    }
}
