/*
 * Inflates a permission prompt with an icon, header, message and allow button, styled from XML
 * attributes, and reports button taps through onAllowBtnClick. The layout is inflated before the
 * attributes are read, since that code writes into the inflated child views. Once the permission
 * is granted, permissionApproved swaps the button for a checkmark.
 */
package com.mitano.connect.view.ui.allowPermissionView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mitano.connect.R
import com.mitano.connect.extensions.setBackgroundTintColor
import kotlinx.android.synthetic.main.view_allow_permission.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AllowPermissionView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr){

    /**
     * Defaults to a no-op, so a tap before a caller assigns it does nothing. The click handler
     * reads this property on each tap, so reassigning it later takes effect.
     */
    var onAllowBtnClick : () -> Unit = {}

    init {
        View.inflate(context, R.layout.view_allow_permission, this)
        initAttributesViews()

        allowBtn.onClick {
            onAllowBtnClick()
        }

    }

    fun permissionApproved(){
        // INVISIBLE rather than GONE keeps the button's space in the layout when the checkmark
        // appears.
        allowBtn.visibility = View.INVISIBLE
        checkmarkIV.visibility = View.VISIBLE
    }

    // Attributes are read by their index in R.styleable.AllowPermissionView
    private fun initAttributesViews() {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AllowPermissionView)
        val defaultColor = ContextCompat.getColor(context, R.color.colorWhite)
        iconIV.setImageResource(attributes.getResourceId(R.styleable.AllowPermissionView_apIcon, 0))
        headerTV.text = attributes.getString(R.styleable.AllowPermissionView_apHeader)
        messageTV.text = attributes.getString(R.styleable.AllowPermissionView_apDescription)
        val color = attributes.getColor(R.styleable.AllowPermissionView_apTextColor, defaultColor)
        headerTV.setTextColor(color)
        messageTV.setTextColor(color)

        val textColor = attributes.getColor(R.styleable.AllowPermissionView_apButtonTextColor, defaultColor)
        allowBtn.setTextColor(textColor)

        // apStyle defaults to 0. Any value other than 0 or 1 leaves the button's background and
        // tint as the layout set them.
        when(attributes.getInt(R.styleable.AllowPermissionView_apStyle,0)){
            0 -> {
                allowBtn.setBackgroundResource(R.drawable.ripple_btn_post_onboarding)
                allowBtn.setBackgroundTintColor(null)
            }
            1 -> {
                allowBtn.setBackgroundResource(R.drawable.bg_btn_rounder_white)
                allowBtn.setBackgroundTintColor(R.color.greyEAEBEE)
            }
        }
        attributes.recycle()
    }
}
