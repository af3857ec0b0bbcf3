/*
 * Shows a paid or free label: setPremiumStatus picks the string, background tint and text colour
 * from the flag, centres the text and applies a minimum width. setNewMinWidth only stores a value
 * that setPremiumStatus reads, so it must be called first for the new width to apply.
 */
package com.mitano.connect.view.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.mitano.connect.R
import com.mitano.connect.utils.ConvertUtils

class PremiumStatusTextView: AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only setPremiumStatus reads this, and it keeps 64 if setNewMinWidth is never called.
     */
    private var newMinWidth = 64

    fun setNewMinWidth(minWidth: Int) {
        newMinWidth = minWidth
    }

    fun setPremiumStatus(isPremium: Boolean){
        val textRes = if (isPremium) R.string.explore_paid else R.string.explore_free
        val bgColorRes = if (isPremium) R.color.mainPink else R.color.colorWhite
        val textColorRes = if (isPremium) R.color.colorWhite else R.color.colorBlack
        val bgColor = resources.getColor(bgColorRes)
        val textColor = resources.getColor(textColorRes)
        minWidth = ConvertUtils.dpToPx(newMinWidth, context)
        gravity = Gravity.CENTER
        text = resources.getString(textRes)
        setTextColor(textColor)
        backgroundTintList = ColorStateList.valueOf(bgColor)
    }
}
