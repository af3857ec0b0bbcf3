/*
 * Maps a boolean to showing or hiding the loading indicator.
 */
package com.mitano.connect.extensions

import com.mitano.connect.view.ui.progressbar.LoadingIndicatorView

fun LoadingIndicatorView.isVisible(state: Boolean){
    if(state) show() else hide()
}
