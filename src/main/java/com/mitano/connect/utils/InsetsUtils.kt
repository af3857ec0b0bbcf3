/*
 * Handles a view's window insets once. On the first dispatch it reports the top inset and, unless
 * the keyboard is showing, the bottom inset to a callback as padding. It then passes only the
 * keyboard's bottom inset on to the view.
 */
package com.mitano.connect.utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.mitano.connect.extensions.isKeyboardAppeared

object InsetsUtils {

    fun removeSystemInsets(view: View, listener: (topPadding: Int, bottomPadding: Int) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat) : WindowInsetsCompat {
                // Clearing the listener first means later dispatches reach the view unchanged and
                // the callback runs only once.
                ViewCompat.setOnApplyWindowInsetsListener(view, null)
                val bottomInset = calculateDesiredBottomInset(view, insets.systemWindowInsetTop,
                    insets.systemWindowInsetBottom, listener)
                // The rebuilt insets carry no top or side values, so the view sees only the
                // keyboard's bottom inset.
                return ViewCompat.onApplyWindowInsets(view, WindowInsetsCompat.Builder()
                    .setSystemWindowInsets(Insets.of(0, 0, 0, bottomInset)).build())
            }
        })
    }

    /**
     * With the keyboard up, the bottom inset stays an inset and the padding is 0. Otherwise it
     * becomes padding and the returned inset is 0, so 120 gives padding 120 and inset 0.
     */
    internal fun calculateDesiredBottomInset(view: View, topInset: Int, bottomInset: Int, listener: (topPadding: Int, bottomPadding: Int) -> Unit): Int {
        val keyboardAppeared = view.isKeyboardAppeared(bottomInset)
        val desiredInsetBottom = if (keyboardAppeared) bottomInset else 0
        val padding = if (keyboardAppeared) 0 else bottomInset
        listener.invoke(topInset, padding)
        return desiredInsetBottom
    }
}
