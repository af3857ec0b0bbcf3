/*
 * Lets callers react to ViewPager page selection through one lambda and ignores scroll events.
 */
package com.mitano.connect.extensions

import androidx.viewpager.widget.ViewPager

/**
 * The lambda must be crossinline because it runs inside the listener object, not the inlined body.
 */
inline fun ViewPager.onPageSelected(crossinline onPageSelected: (Int) -> Unit) = addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        onPageSelected.invoke(position)
    }
})
