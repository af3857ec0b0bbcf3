package com.mitano.connect.extensions

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.mitano.connect.view.ui.listener.SingleClickListener
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager

fun View.singleClickListener(block: (View) -> Unit) {
    setOnClickListener(SingleClickListener(block))
}

/**
 * Sets the named margins, in px, and keeps the others as they are, e.g. `setMargins(top = inset)`.
 * The view's layout params must support margins.
 */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

/**
 * Sets the named paddings, in px, and keeps the others as they are.
 */
fun View.setPaddings(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

/**
 * Tints the image with a colour resource.
 */
fun ImageView.setTint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

/**
 * Sets the layout height, in px (or MATCH_PARENT / WRAP_CONTENT).
 */
fun View.setHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

/**
 * Shows (true) or hides (false, GONE) the view, sliding it in from or out to the bottom of
 * [parent]. Nothing happens when it already is in that state.
 */
fun View.changeVisibilitySlideBottom(parent: ViewGroup, isVisible: Boolean) {
    val newVisibility = if (isVisible) View.VISIBLE else View.GONE
    if (visibility == newVisibility) return
    // The transition must begin before the change for the change to be animated.
    TransitionManager.beginDelayedTransition(parent, Slide(Gravity.BOTTOM))
    visibility = newVisibility
}

/**
 * Sets the top margin, in px, of a view inside a ConstraintLayout.
 */
fun View.setConstraintMarginTop(margin: Int) {
    val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
    params.topMargin = margin
    layoutParams = params
}

/**
 * Whether a bottom window inset this large means the soft keyboard is up: system bars are far
 * smaller than the keyboard, which covers more than [KEYBOARD_MIN_SCREEN_SHARE] of the screen.
 */
fun View.isKeyboardAppeared(bottomInset: Int): Boolean {
    val screenHeight = rootView.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
    return screenHeight > 0 && bottomInset.toFloat() / screenHeight > KEYBOARD_MIN_SCREEN_SHARE
}

private const val KEYBOARD_MIN_SCREEN_SHARE = 0.25f
