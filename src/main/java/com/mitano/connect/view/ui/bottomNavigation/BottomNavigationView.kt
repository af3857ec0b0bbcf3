/*
 * A horizontal bar holding one inflated child per BottomNavigationItem, with each child's id set
 * to the item's ordinal. init must run first, because every other method finds its child by that
 * ordinal. The shared state is currentItem, which sets the pink highlight, and hiddenItemList,
 * which together with the item count decides weightSum. A tap, or selectItemAndNavigate, updates
 * currentItem, recolours all items and then calls onItemClick, while selectItem only recolours.
 */
package com.mitano.connect.view.ui.bottomNavigation

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.extra.Scale
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.extensions.setTextWithChangeTextAnimation
import com.mitano.connect.extensions.setTint

import kotlinx.android.synthetic.main.view_bottom_navigation_item.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * All item views share this single params instance, and weight 1 gives each visible item an
     * equal share of weightSum.
     */
    private val itemViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    private var itemList: List<BottomNavigationItem> = listOf()
    /**
     * Stays FEED until it is changed, so the first refresh highlights FEED only if FEED is in the
     * list.
     */
    var currentItem: BottomNavigationItem = BottomNavigationItem.FEED
        private set
    /**
     * show and hide check this list before changing it, so it never holds duplicates and the
     * weightSum arithmetic stays exact.
     */
    private val hiddenItemList: MutableList<BottomNavigationItem> = mutableListOf()
    var onItemClick: (BottomNavigationItem) -> Unit = { _ -> }

    fun init(itemList : Array<BottomNavigationItem>) {
        this.itemList = itemList.toMutableList()
        // Matches each item's weight of 1, so with 4 items every item takes a quarter of the
        // width.
        weightSum = itemList.size.toFloat()
        for (item in itemList) {
            addView(getItemView(item))
        }
        refreshItemsView()
    }

    fun selectItem(item: BottomNavigationItem) {
        currentItem = item
        refreshItemsView()
    }

    fun selectItemAndNavigate(item: BottomNavigationItem) {
        currentItem = item
        refreshItemsView()
        onItemClick.invoke(currentItem)
    }

    fun showItem(item: BottomNavigationItem) {
        // Showing an item that is not hidden does nothing.
        if (hiddenItemList.contains(item)) {
            hiddenItemList.remove(item)
            performChangeItemVisibility(item, true)
         }
    }

    fun hideItem(item: BottomNavigationItem) {
        if (!hiddenItemList.contains(item)) {
            hiddenItemList.add(item)
            performChangeItemVisibility(item, false)
        }
    }

    fun changeItemVisibility(item: BottomNavigationItem, visibility : Boolean) {
        if (visibility) showItem(item) else hideItem(item)
    }

    fun getItemVisibility(item: BottomNavigationItem) : Boolean =
        findViewById<View>(item.ordinal).visibility == View.VISIBLE


    fun showNotificationBadge(item: BottomNavigationItem, count : Int) {
        val view = this.findViewById<View>(item.ordinal)
        TransitionManager.beginDelayedTransition(this, Scale())
        // A count of 0 hides the badge; any other value, including a negative one, shows it with
        // the count as text.
        view.findViewById<FrameLayout>(R.id.notificationContainer).visibility = if (count != 0) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.notificationCountTV).setTextWithChangeTextAnimation(view.findViewById(R.id.notificationContainer), count.toString())
    }

    fun clearBadges(item: BottomNavigationItem) {
        val view = this.findViewById<View>(item.ordinal)
        TransitionManager.beginDelayedTransition(this, Scale())
        view.findViewById<FrameLayout>(R.id.notificationContainer).visibility = View.GONE
        view.findViewById<TextView>(R.id.notificationCountTV).text = ""
    }

    private fun getItemView(item: BottomNavigationItem) : View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without a parent, so its layout params are assigned below.
        val view = inflater.inflate(R.layout.view_bottom_navigation_item, null)
        // A new LayoutTransition is set on the bar each time an item view is built.
        layoutTransition = LayoutTransition()
        view.apply {
            // Item views are looked up later by the item's ordinal
            id = item.ordinal
            view.itemIconIV.setImageResource(item.iconResId)
            view.itemTitleTV.setText(item.titleResId)
            layoutParams = itemViewParams
            gravity = Gravity.CENTER
            onClick {
                currentItem = item
                refreshItemsView()
                onItemClick.invoke(item)
            }
        }
        return view
    }

    private fun refreshItemsView() {
        // Only items passed to init are recoloured, and hidden items are included.
        itemList.forEach { item ->
            val view = findViewById<View>(item.ordinal)
            val colorId = if (currentItem == item) {
                R.color.mainPink
            } else R.color.bottomNavigationIconUnSelected
            view.itemTitleTV.setTextColor(view.resources.getColor(colorId))
            view.itemIconIV.setTint(colorId)
        }
    }

    private fun performChangeItemVisibility(item: BottomNavigationItem, visibility: Boolean) {
        val view = findViewById<View>(item.ordinal)
        // Only visible items keep weight, so with 5 items and 1 hidden the sum becomes 4 and the
        // remaining items fill the bar.
        weightSum = (itemList.size - hiddenItemList.size).toFloat()
        if (visibility) {
            // The content is hidden while the item's slot opens, and after 300 ms it slides in
            // from the bottom.
            view.mainContainerLayer.visibility = View.GONE
            view.visibility = if (visibility) View.VISIBLE else View.GONE
            // Slide the content in once the item has taken its place
            view.postDelayed({
                TransitionManager.beginDelayedTransition(this, Slide(Gravity.BOTTOM))
                view.mainContainerLayer.visibility = if (visibility) View.VISIBLE else View.GONE
            }, 300)
        } else {
            // Hiding happens at once and has no delayed slide.
            view.visibility = if (visibility) View.VISIBLE else View.GONE
            view.mainContainerLayer.visibility = View.GONE
        }
    }
}
