/*
 * Reports whether the device has an active network. It uses the Application from
 * MyApplication.getInstance, so it must not run before the application's onCreate.
 */
package com.example.mobiletracker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.mobiletracker.MyApplication;

public class ConnectivityReceiver {

    /**
     * True while the device has a network that is connected or connecting.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
