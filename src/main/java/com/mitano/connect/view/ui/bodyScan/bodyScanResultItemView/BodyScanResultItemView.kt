/*
 * A FrameLayout that inflates a result row into itself and fills the icon, title, subtitle and
 * info icon from XML attributes. Construction runs inflate, then attribute setup, then listener
 * setup. The attribute and listener steps use the inflated child views, so that order is required.
 * Afterwards setValue and setAdditionalText change the displayed texts, and taps on the info icon
 * are forwarded to onInfoBtnClicked.
 */
package com.mitano.connect.view.ui.bodyScan.bodyScanResultItemView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.mitano.connect.R
import com.mitano.connect.extensions.singleClickListener

import kotlinx.android.synthetic.main.view_body_scan_result_item.view.*

class BodyScanResultItemView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // The listener reads this property at tap time, so a callback assigned after construction
    // still takes effect; the default does nothing.
    var onInfoBtnClicked: (() -> Unit) = {}

    init {
        View.inflate(context, R.layout.view_body_scan_result_item, this)
        initAttributesViews()
        initListeners()
    }

    fun setValue(value: String) {
        valueTV.text = value
    }

    fun setAdditionalText(additionalText: String) {
        valueAdditionalTV.text = additionalText
    }

    private fun initAttributesViews() {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BodyScanResultItemView)
        valueIconIV.setImageResource(attributes.getResourceId(R.styleable.BodyScanResultItemView_bsrValueIcon, 0))
        valueTitleTV.text = attributes.getString(R.styleable.BodyScanResultItemView_bsrValueTitle)
        valueAdditionalTV.text = attributes.getString(R.styleable.BodyScanResultItemView_bsrSubtitle)
        // Both visibility flags default to false, so the subtitle and the info icon stay GONE
        // unless the XML sets them to true.
        valueAdditionalTV.visibility = if (attributes.getBoolean(R.styleable.BodyScanResultItemView_bsrSubtitleVisible, false)) View.VISIBLE else View.GONE
        infoIconIV.visibility = if (attributes.getBoolean(R.styleable.BodyScanResultItemView_bsrInfoIconVisible, false)) View.VISIBLE else View.GONE
        // The typed array must be recycled only after every value has been read from it.
        attributes.recycle()
    }

    private fun initListeners() {
        infoIconIV.singleClickListener { onInfoBtnClicked.invoke() }
    }
}
