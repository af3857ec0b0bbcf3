/*
 * Listens to cast session lifecycle events and logs each transition under one tag. Only a
 * session's end is forwarded, to a hook that the owner can replace.
 */
package com.mitano.connect.modules.chromeCast

import android.util.Log
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

class ChromeCastSessionListener : SessionManagerListener<Session> {

    /**
     * Defaults to a no-op, so an end event with no hook assigned does nothing.
     */
    var onSessionEnded: () -> Unit = {}

    override fun onSessionStarted(session: Session, sessionId: String) {
        Log.d("Chrome Cast Session", "onSessionStarted")
    }
    override fun onSessionResumeFailed(session: Session, error: Int) {
        Log.d("Chrome Cast Session", "onSessionResumeFailed")
    }

    override fun onSessionSuspended(session: Session, error: Int) {
        Log.d("Chrome Cast Session", "onSessionSuspended")
    }

    override fun onSessionEnded(session: Session, error: Int) {
        Log.d("Chrome Cast Session", "onSessionEnded")
        // Runs whatever the error code, so normal and error endings both reach the hook.
        onSessionEnded()
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
        Log.d("Chrome Cast Session", "onSessionResumed")
    }

    override fun onSessionStarting(session: Session) {
        Log.d("Chrome Cast Session", "onSessionStarting")
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
        Log.d("Chrome Cast Session", "onSessionResuming")
    }

    override fun onSessionEnding(session: Session) {
        Log.d("Chrome Cast Session", "onSessionEnding")
    }

    /**
     * Start and resume failures are only logged here; the hook is not called from these callbacks.
     */
    override fun onSessionStartFailed(session: Session, error: Int) {
        Log.d("Chrome Cast Session", "onSessionStartFailed")
    }
}
