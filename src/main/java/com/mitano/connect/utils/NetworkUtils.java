/*
 * Checks for an active network before network work and shows the user a short toast when there is
 * none.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtils {

    /**
     * A null context returns false with no toast; otherwise any non-null active network counts as
     * connected, whatever its state.
     */
    public static boolean isConnectionAvailable(final Context context) {
        if(context == null){
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null;

        if(!isConnected){
            showNoConnectionError(context);
        }

        return isConnected;
    }

    private static void showNoConnectionError(final Context context){

        if(context == null){
            return;
        }

        Toast.makeText(context, "Please check your network connection", Toast.LENGTH_SHORT).show();
    }
}
