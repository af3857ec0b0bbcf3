/*
 * A frame layout page that shows an image, a title and an optional top title, each given as a
 * resource id when it is built.
 */
package com.mitano.connect.view.ui.bodyScan.bodyScanOnboardView

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitano.connect.R
import com.mitano.connect.extensions.isNull
import kotlinx.android.synthetic.main.view_body_scan_onboarding.view.*

class BodyScanOnboardView(context: Context, @DrawableRes imageResId: Int, @StringRes titleTextResId: Int, @StringRes topTitleResId: Int? = null): FrameLayout(context){

    init {
        View.inflate(context, R.layout.view_body_scan_onboarding, this)
        onboardIV.setImageResource(imageResId)
        titleTV.setText(titleTextResId)
        // INVISIBLE keeps the top title's space when no id is given, so pages with and without it
        // line up alike.
        topTitleTV.visibility = if (topTitleResId.isNull()) View.INVISIBLE else View.VISIBLE
        topTitleResId?.let { topTitleTV.setText(it) }
    }
}
