/*
 * Tab bar built from the view_tab_selector layout. init fills its rootLayer with one CheckBox per
 * TabSelectorSection and stores each box by index in checkBoxesMap. Only the box whose index
 * equals selectedTabIndex is checked; that index starts at 0, so the first tab is selected after
 * init. Tapping a box records its index, resyncs every box's checked state, then passes the tab to
 * onTabSelected. init depends on the layout that each constructor inflates, because it looks up
 * rootLayer inside this view.
 */
package com.mitano.connect.view.ui.tabSelector

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.mitano.connect.R
import com.mitano.connect.enums.TabSelectorSection
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TypeFaceUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

class TabSelector : LinearLayout  {

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.view_tab_selector, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_tab_selector, this)

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_tab_selector, this)
    }

    private var selectorsCount = 0
    private var tabs = arrayListOf<TabSelectorSection>()
    /**
     * Keyed by tab index; refreshSelectorViews iterates it to set each box's checked state.
     */
    private val checkBoxesMap = mutableMapOf<Int, CheckBox>()
    private var selectedTabIndex = 0
    var onTabSelected: (tab: TabSelectorSection) -> Unit = {}

    /**
     * The weight sum equals the tab count, and each box has weight 1 and zero width, so the tabs
     * split the row evenly. Position picks the background: index 0 takes the start shape even when
     * it is also the last, the last index takes the end shape, and the rest get flat grey.
     * Example: three tabs give start, center, end; one tab gives only start.
     */
    fun init(tabs:ArrayList<TabSelectorSection>) {
        this.tabs =tabs
        val rootLayer = findViewById<LinearLayout>(R.id.rootLayer)
        selectorsCount = tabs.size
        rootLayer.weightSum = selectorsCount.toFloat()
        tabs.forEachIndexed { index, tab ->
            val btn = when (index) {
                0 -> getStartCheckBox(tab, index)
                tabs.size - 1 -> getEndCheckBox(tab, index)
                else -> getCenterCheckBox(tab, index)
            }
            checkBoxesMap[index] = btn
            rootLayer.addView(btn)
        }
        refreshSelectorViews()
    }

    private fun getStartCheckBox(tab: TabSelectorSection, position: Int): CheckBox {
        val btn = getCheckBoxView(tab, position)
        btn.apply {
            setBackgroundResource(R.drawable.bg_btn_transparent_grey_rounded_left_white)
        }
        return btn
    }

    private fun getCenterCheckBox(tab: TabSelectorSection, position: Int): CheckBox {
        val btn = getCheckBoxView(tab, position)
        btn.apply {
            setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorBtnNextGrey))
        }
        return btn
    }

    private fun getEndCheckBox(tab: TabSelectorSection, position: Int): CheckBox {
        val btn = getCheckBoxView(tab, position)
        btn.apply {
            setBackgroundResource(R.drawable.ripple_btn_profile_rounded_right)
        }
        return btn
    }


    /**
     * Removing the button drawable leaves only the text, so the box reads as a tab. Its height is
     * 26 passed through ConvertUtils.convertToDp.
     */
    private fun getCheckBoxView(item: TabSelectorSection, position: Int): CheckBox {
        return CheckBox(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ConvertUtils.convertToDp(this.context, 26), 1f
            )
            buttonDrawable = null
            elevation = 0.toFloat()
            gravity = Gravity.CENTER
            text = item.title
            typeface = TypeFaceUtils.getRubicMediumTypeface(context)
            isAllCaps = true
            setTextColor(ContextCompat.getColor(context, R.color.grey3_op_65))
            textSize = 10f
            // A CheckBox toggles itself when clicked. The refresh below resets every box, so the
            // tapped tab stays checked even when it was already selected.
            onClick {
                selectedTabIndex = position
                refreshSelectorViews()
                onTabSelected(item)
            }
        }
    }

    /**
     * Checks the box at selectedTabIndex and unchecks every other box; with no tabs it does
     * nothing.
     */
    internal fun refreshSelectorViews() {
        checkBoxesMap.forEach { entry -> entry.value.isChecked = entry.key == selectedTabIndex }
    }
}
