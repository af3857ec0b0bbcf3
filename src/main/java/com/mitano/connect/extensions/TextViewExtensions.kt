/*
 * Sets text on a TextView from format resources, HTML or spannable builders, or with an out-in
 * change animation, and sets or clears its background tint. The animated setters start a delayed
 * ChangeText transition on a parent view group before assigning the text, so the transition
 * captures the old text first and then animates to the new one. The overloads without a parent
 * argument use the view's own parent, which must be a ViewGroup or the cast throws.
 */
package com.mitano.connect.extensions

import android.annotation.SuppressLint
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.facebook.FacebookSdk
import com.transitionseverywhere.ChangeText
import com.transitionseverywhere.TransitionManager

fun TextView.setOneValueInFormat(
        @StringRes resId: Int,
        value: String
) {
    // The resource's single placeholder is filled with value.
    text = String.format(
            resources.getString(resId),
            value
    )
}

@SuppressLint("NewApi")
fun TextView.setHtmlText(text: String) {
    this.text = Html.fromHtml(
        text,
        Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY
    )
}

fun TextView.setBackgroundTintColor(
        @ColorRes colorResId: Int?
) {
    if (colorResId != null)
        // Resolves the colour list through the application context from FacebookSdk rather than
        // the view's own context; a null id clears the tint.
        backgroundTintList = ContextCompat.getColorStateList(FacebookSdk.getApplicationContext(), colorResId)
    else
        backgroundTintList = null
}

fun TextView.setSpannableText(text: SpannableStringBuilder) {
    // The SPANNABLE buffer type stores the text as a Spannable, so its spans can still be changed
    // after it is set.
    this.setText(text, TextView.BufferType.SPANNABLE)
}

fun TextView.setTextWithChangeTextAnimation(text: String) {
    val p = this.parent as ViewGroup
    // OUT_IN fades the old text out before the new text fades in.
    TransitionManager.beginDelayedTransition(p, ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN))
    this.text = text
}

fun TextView.setTextWithChangeTextAnimation(@StringRes textResId: Int) {
    val p = this.parent as ViewGroup
    TransitionManager.beginDelayedTransition(p, ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN))
    setText(textResId)
}

fun TextView.setTextWithChangeTextAnimation(
    parent: ViewGroup,
    @StringRes textResId: Int,
) {
    TransitionManager.beginDelayedTransition(
        parent,
        ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
    )
    setText(textResId)
}

fun TextView.setTextWithChangeTextAnimation(
    parent: ViewGroup,
    text: SpannableString
) {
    TransitionManager.beginDelayedTransition(
        parent,
        ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
    )
    this.text = text
}

fun TextView.setTextWithChangeTextAnimation(
    parent: ViewGroup,
    text: String
) {
    TransitionManager.beginDelayedTransition(
        parent,
        ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
    )
    this.text = text
}

fun TextView.setTextInFormat(@StringRes formatStringResId: Int, vararg params: String) {
    text = resources.getString(formatStringResId, *params)
}
