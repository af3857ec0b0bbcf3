/*
 * Inflates a row that shows one DescriptionItem as a circular icon loaded by Glide beside its
 * label text. The item is bound once at construction, and nothing updates it afterwards.
 */
package com.mitano.connect.view.ui.description

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCacheCircled
import com.mitano.connect.model.virtualEvent.DescriptionItem

/**
 * Every generated overload still needs a description, so there is no constructor that takes only a
 * Context and AttributeSet.
 */
class DescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private val description: DescriptionItem
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must come before binding, since the icon and label views are looked up in this inflated
        // layout.
        View.inflate(context, R.layout.view_description_item, this)
        setDescriptionItem(description)
    }

    private fun setDescriptionItem(description: DescriptionItem) {
        Glide.with(findViewById<ImageView>(R.id.descriptionIconIV))
            .loadWithCacheCircled(description.icon.image.originalUrl, findViewById<ImageView>(R.id.descriptionIconIV))
        findViewById<TextView>(R.id.descriptionLabelTV).text = description.label
    }
}
