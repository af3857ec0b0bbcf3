// Stand-in for Kochava's install-referrer receiver (com.kochava.base, not served here): forwards
// nothing (no attribution server here); it keeps the referrer strings it receives, which tests can
// read back.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferralReceiver extends BroadcastReceiver {
    private static final List<String> referrers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) return;
        synchronized (referrers) {
            referrers.add(referrer);
        }
    }

    /** The "referrer" extras received so far, oldest first. */
    public static List<String> getReceivedReferrers() {
        synchronized (referrers) {
            return Collections.unmodifiableList(new ArrayList<>(referrers));
        }
    }
}
