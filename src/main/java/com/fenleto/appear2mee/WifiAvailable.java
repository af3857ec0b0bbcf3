/*
 * Binds the whole app process to whichever cellular or Wi-Fi network the system reports as
 * available, and drops that binding when the bound network is lost. The broadcast receiver only
 * logs, and all the routing work happens in the callback that registerConnectionState registers
 * with ConnectivityManager. The callbacks share process-wide routing state, which they read and
 * reset through ConnectivityManager.
 */
package com.fenleto.appear2mee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

public class WifiAvailable extends BroadcastReceiver {

    private static String TAG = WifiAvailable.class.getName();

    @Override 
    public void onReceive(Context context, Intent intent) {
        // Only logs; it changes no network binding.
        Log.i(TAG, "OnReceive");



    }

    public static void registerConnectionState(Context context){
        // Below API 21 nothing is registered, so neither callback ever runs there, and the later
        // API 21 branch covers only API 21 and 22.
        if(Build.VERSION.SDK_INT >= 21){
            final ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // A request with several transport types matches a network that has any one of them,
            // so either cellular or Wi-Fi triggers the callbacks.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            cm.registerNetworkCallback(builder.build(),
                    new ConnectivityManager.NetworkCallback(){
                        @Override
                        public void onAvailable(Network network){
                            // Route the whole process through the newly available network
                            boolean success = false;
                            if (Build.VERSION.SDK_INT >= 23) {
                                // Each newly available network replaces the current binding, so
                                // the network reported last wins.
                                success = cm.bindProcessToNetwork(network);
                            } else if (Build.VERSION.SDK_INT >= 21) {
                                success = ConnectivityManager.setProcessDefaultNetwork(network);
                            }

                            if(success)
                                Log.i(TAG,"OnConnected");
                        }

                        @Override
                        public void onLost(Network network){
                            // Release the process binding if it points at the network that went away
                            if (Build.VERSION.SDK_INT >= 23) {
                                // For example, if the process is bound to Wi-Fi and cellular is
                                // lost, equals is false and the Wi-Fi binding stays.
                                if (network.equals(cm.getBoundNetworkForProcess()))
                                    cm.bindProcessToNetwork(null);
                            } else if (network.equals(ConnectivityManager.getProcessDefaultNetwork())) {
                                ConnectivityManager.setProcessDefaultNetwork(null);
                            }
                        }
                    }
            );
        }
    }
}
