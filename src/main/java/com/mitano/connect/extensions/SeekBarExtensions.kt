/*
 * Reports seek bar progress to a callback only for changes the user makes.
 */
package com.mitano.connect.extensions

import android.widget.SeekBar
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

fun SeekBar.onProgressChangeByUserListener(onProgressChanged: (progress: Int) -> Unit) {
    onSeekBarChangeListener {
        // Changes from setProgress in code have fromUser false and are dropped.
        onProgressChanged { _, progress, fromUser ->
            if (fromUser) onProgressChanged(progress)
        }
    }
}
