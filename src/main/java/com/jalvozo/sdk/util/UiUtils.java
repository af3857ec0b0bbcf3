package com.jalvozo.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Access to the main (UI) thread.
 */
public final class UiUtils {

    private static Handler handler;

    private UiUtils() {
    }

    /** A handler that runs posted work on the main thread. */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Runs the work now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            getHandler().post(work);
        }
    }
}
