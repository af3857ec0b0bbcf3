/*
 * Pager adapter that builds one WorkoutContentView per item when the pager asks for a page, adds
 * it to the container and returns the view itself as the page key.
 */
package com.mitano.connect.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.mitano.connect.model.workout.WrappedWorkoutContent
import com.mitano.connect.view.ui.workoutContent.WorkoutContentView

class WorkoutContentAdapter (
    private val items: List<WrappedWorkoutContent>,
    private val onItemClick: () -> Unit
) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = WorkoutContentView(container.context, content = items[position], onItemClick = onItemClick)
        container.addView(view)
        return view
    }

    override fun getCount(): Int = items.size

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem always returns the created WorkoutContentView as
        // its key.
        collection.removeView(view as WorkoutContentView)
    }

    /**
     * Identity comparison works since the key and the page view are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
