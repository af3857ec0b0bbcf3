/*
 * Attaches styling spans (foreground colour, bold and clickable regions) to a range of spannable
 * text, each span running from start inclusive to end exclusive. The clickable variants wrap a
 * plain lambda in an anonymous ClickableSpan. Two of them also override updateDrawState, which
 * runs after the default link styling from super, so callers change the colour or paint on top of
 * it.
 */
package com.mitano.connect.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

fun SpannableString.setColoredSpan(context: Context, colorResId: Int, start: Int, end: Int) {
    val color = ForegroundColorSpan(context.resources.getColor(colorResId))
    // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range does not take
    // the colour.
    setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.setBoldSpan(start: Int, end: Int) {
    val boldSpan = StyleSpan(Typeface.BOLD)
    setSpan(boldSpan, start, end, 0)
}

fun SpannableStringBuilder.setClickableSpan(
    start: Int,
    end: Int,
    onClickAction: () -> Unit
) {
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickAction.invoke()
        }
    }, start, end, 0)
}

fun SpannableStringBuilder.setClickableSpan(
    start: Int,
    end: Int,
    textDrawColor: Int?,
    onClickAction: () -> Unit
) {
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickAction.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // A null colour leaves the default link colour set by super in place.
            textDrawColor?.let {
                ds.color = it
            }
        }
    }, start, end, 0)
}

fun SpannableStringBuilder.setClickableSpan(
    start: Int,
    end: Int,
    onClickAction: () -> Unit,
    updateDraw: (ds: TextPaint) -> Unit
) {
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickAction.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Runs after super, so whatever the callback sets on the paint overrides the default
            // link look.
            updateDraw.invoke(ds)
        }
    }, start, end, 0)
}
