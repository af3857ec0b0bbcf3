// Stand-in for Anko (org.jetbrains.anko:anko-sdk27 / anko-commons, not served here): working versions
// of the view property and builder helpers the app calls. Each does what its name says: the setters
// call the matching Android setter; the properties are write-only (their getters throw, as there is no
// way to read a resource id back from a view), except textColor, which reads the current text colour.
@file:JvmName("AnkoViews")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

private fun writeOnly(name: String): Nothing =
    throw UnsupportedOperationException("$name is write-only")

/** Sets the text from a string resource. */
var TextView.textResource: Int
    get() = writeOnly("textResource")
    set(value) = setText(value)

/** Sets the text from a string resource. (JVM name differs from textResource's setter, same job.) */
@JvmName("setTextResourceId")
fun TextView.setTextResource(resId: Int) = setText(resId)

/** Sets the text colour to this colour value (a colour, not a colour resource id). */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Sets the image from a drawable resource. */
var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(value) = setImageResource(value)

/** Sets the background from a drawable resource. */
var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(value) = setBackgroundResource(value)

/** Sets the compound button's button drawable from a drawable resource. */
var CompoundButton.buttonDrawableResource: Int
    get() = writeOnly("buttonDrawableResource")
    set(value) = setButtonDrawable(value)

/** Shows a short toast with this message and returns it. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Creates a Button, adds it to this view group and returns it. */
fun ViewGroup.button(): Button = Button(context).also { addView(it) }
