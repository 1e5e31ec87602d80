/*
 * Answers whether the device has a connected active network, using the platform connectivity
 * service fetched once at construction.
 */
package com.melnenix.android.tam.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    private final ConnectivityManager connectivityManager;

    public ConnectivityChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the call gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

}
