/*
 * Horizontal row of equally weighted text items in which the selected item is highlighted.
 * setItems rebuilds the child TextViews and gives each the id of its list position;
 * refreshItemsView later finds them by those ids and repaints background and text colour from
 * selectedItem. A tap on an item updates the selection fields, repaints the row, then passes the
 * item to onItemClick. setBackground and setTextSize only store values that are read when views
 * are built, so they must be called before setItems to have any effect.
 */
package com.mitano.connect.view.ui.selector

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.mitano.connect.R
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.utils.TypeFaceUtils

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class SelectorView : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val itemList = mutableListOf<String>()
    /**
     * Every item view shares this one LayoutParams instance: full size with weight 1. With
     * weightSum equal to the item count, each item gets an equal share of the row.
     */
    private val itemViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
    private var backgroundResId = R.drawable.bg_btn_selector_grey_dl_mode
    private var selectedButtonBackgroundResId = R.drawable.bg_btn_selector_pink
    private var textSize = 11f
    /**
     * refreshItemsView compares this against each item's text to decide which view is highlighted.
     */
    private var selectedItem = ""
    private var selectedItemPosition = 0
    var onItemClick: (item: String) -> Unit = {}

    /**
     * defSelectedPosition must be a valid index of items. An empty array or an out-of-range index
     * throws before any existing views are removed. Example: three items with position 1 give
     * weightSum 3 and highlight the second view.
     */
    fun setItems(items: Array<String>, defSelectedPosition: Int = 0) {
        selectedItemPosition = defSelectedPosition
        selectedItem = items[defSelectedPosition]
        weightSum = items.size.toFloat()
        itemList.clearAndAddAll(items.toMutableList())
        removeAllViews()
        (0..itemList.lastIndex).forEach {
            val item = itemList[it]
            val itemView = getItemView(item, it)
            addView(itemView)
        }
        refreshItemsView()
    }

    fun setBackground(@DrawableRes backgroundResId: Int) {
        this.backgroundResId = backgroundResId
    }

    fun setSelectedBtnBackground(@DrawableRes backgroundResId: Int) {
        this.selectedButtonBackgroundResId = backgroundResId
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    /**
     * Builds one item view. Its id equals position so refreshItemsView can look it up, and the
     * click handler captures this item and position.
     */
    private fun getItemView(item: String, position: Int): TextView {
        val itemView = TextView(context)
        itemView.apply {
            id = position
            text = item
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
            layoutParams = itemViewParams
            layoutTransition = LayoutTransition()
            setPadding(0, 4, 0, 4)
            setBackgroundResource(backgroundResId)
            typeface = TypeFaceUtils.getRubicMediumTypeface(context)
            gravity = Gravity.CENTER
            isAllCaps = false
            textColor = R.color.colorBtnNextGrey
            setTextSize(this@SelectorView.textSize)
            onClick {
                selectedItem = item
                selectedItemPosition = position
                refreshItemsView()
                onItemClick(item)
            }
        }
        return itemView
    }

    /**
     * Walks positions 0..lastIndex and finds each view by its position id. The selected item gets
     * selectedButtonBackgroundResId and white text; the others get a transparent background and
     * grey_25 text. A changed selected background therefore shows up here on the next refresh.
     */
    internal fun refreshItemsView() {
        (0..itemList.lastIndex).forEach {
            val item = itemList[it]
            val itemView = findViewById<TextView>(it)
            val isSelected = selectedItem == item
            itemView.setBackgroundResource(if (isSelected) selectedButtonBackgroundResId else R.drawable.transparent)
            val textColor = if (isSelected) itemView.context.resources.getColor(R.color.colorWhite, null)
            else itemView.context.resources.getColor(R.color.grey_25, null)
            itemView.setTextColor(textColor)
        }
    }
}
