/*
 * Feeds a ViewPager with one BodyScanOnboardView per BodyScanOnboarding entry, built from its
 * image and text resources. instantiateItem adds the view to the container and returns that same
 * view as the page key. isViewFromObject can therefore match by identity, and destroyItem removes
 * it.
 */
package com.mitano.connect.view.adapter.bodyScan

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.mitano.connect.enums.BodyScanOnboarding
import com.mitano.connect.view.ui.bodyScan.bodyScanOnboardView.BodyScanOnboardView

class BodyScanOnboardingAdapter(
        val context: Context,
        private val items: Array<BodyScanOnboarding>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = BodyScanOnboardView(context, item.imageResId, item.titleTextResId, item.topTitleResId)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as BodyScanOnboardView)
    }

    /**
     * Works because instantiateItem returned the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
