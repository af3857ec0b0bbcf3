/*
 * Cancels the timer, then purges the cancelled tasks from its queue.
 */
package com.mitano.connect.extensions

import java.util.Timer

fun Timer.stop() {
    cancel()
    purge()
}
