package com.jalvozo.sdk.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvozo.sdk.enums.IntentResponses;

/**
 * Hands results between SDK components inside the app as local broadcasts: one side responds
 * with a result of type T for an IntentResponses value, the other listens for it. Listeners are
 * called on the main thread.
 */
public class IntentManagerService<T extends Parcelable> {

    public static final String EXTRA_RESULT = "com.jalvozo.sdk.extra.RESULT";

    /** Receives one result. */
    public interface Listener<T> {
        void onResponse(T result);
    }

    private final Context context;

    public IntentManagerService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Calls the listener for the next result of that kind only. */
    public void listenOnce(IntentResponses response, Listener<T> listener) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                manager.unregisterReceiver(this);
                listener.onResponse(readResult(intent));
            }
        }, new IntentFilter(response.getAction()));
    }

    /** Sends a result to everyone listening for that kind. */
    public void respond(IntentResponses response, T result) {
        Intent intent = new Intent(response.getAction());
        intent.putExtra(EXTRA_RESULT, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private T readResult(Intent intent) {
        intent.setExtrasClassLoader(IntentManagerService.class.getClassLoader());
        return (T) intent.getParcelableExtra(EXTRA_RESULT);
    }
}
