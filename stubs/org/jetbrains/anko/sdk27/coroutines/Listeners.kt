// Stand-in for Anko's coroutine listeners (org.jetbrains.anko:anko-sdk27-coroutines, not served here):
// each sets the matching Android listener, which runs the given suspend block in a new coroutine on
// the main thread (GlobalScope.launch(Dispatchers.Main)), so the block runs just after the event.
@file:JvmName("AnkoCoroutineListeners")
@file:OptIn(DelicateCoroutinesApi::class)

package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Runs the block on each click. */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { handler(v) }
    }
}

/** Runs the block on each long click; the listener answers returnValue (whether it consumed it). */
fun View.onLongClick(returnValue: Boolean = false, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnLongClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { handler(v) }
        returnValue
    }
}

/** Runs the block on each key event; the listener answers returnValue (whether it consumed it). */
fun View.onKey(
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View?, keyCode: Int, event: KeyEvent?) -> Unit
) {
    setOnKeyListener { v, keyCode, event ->
        GlobalScope.launch(Dispatchers.Main) { handler(v, keyCode, event) }
        returnValue
    }
}

/** Sets a seek bar listener whose callbacks are given in the init block. */
fun SeekBar.onSeekBarChangeListener(init: SeekBarChangeHandlers.() -> Unit) {
    setOnSeekBarChangeListener(SeekBarChangeHandlers().apply(init))
}

/** The callbacks of onSeekBarChangeListener; one not given does nothing. */
class SeekBarChangeHandlers : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: (suspend CoroutineScope.(SeekBar?, Int, Boolean) -> Unit)? = null

    /** Runs the block on each progress change (seek bar, progress, whether the user made it). */
    fun onProgressChanged(listener: suspend CoroutineScope.(seekBar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val handler = progressChanged ?: return
        GlobalScope.launch(Dispatchers.Main) { handler(seekBar, progress, fromUser) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
