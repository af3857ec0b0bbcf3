/*
 * Labels a team choice. setPremiumStatus takes the team name. When isNull reports it empty, it
 * shows a fixed "not chosen" label in black on white. Otherwise it shows the name in white on
 * pink. It also sets a density-scaled minimum width and centres the text.
 */
package com.mitano.connect.view.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.mitano.connect.R
import com.mitano.connect.extensions.isNull

class TeamStatusTextView: AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setPremiumStatus(team: String?){
        val bgColorRes = if (team.isNull()) R.color.colorWhite else R.color.mainPink
        val textColorRes = if (team.isNull()) R.color.colorBlack else R.color.colorWhite
        val bgColor = resources.getColor(bgColorRes)
        val textColor = resources.getColor(textColorRes)
        // The product is cut to an Int after multiplying: at density 2.625 this gives 52 * 2.625 =
        // 136.5, so 136 px.
        minWidth = (52 * resources.displayMetrics.density).toInt()
        // The name is shown as given, with no prefix, while only the empty case carries its own
        // "Team:" label.
        text = if (team.isNull()) "Team: Not chosen" else team
        gravity = Gravity.CENTER
        setTextColor(textColor)
        backgroundTintList = ColorStateList.valueOf(bgColor)
    }
}
