/*
 * Wraps another Retrofit client and refuses every request while the ConnectivityChecker reports no
 * connection, throwing NoConnectivityException (an IOException) instead. Otherwise it tags this
 * thread's network traffic for the length of the delegate call.
 */
package com.melnenix.android.tam.remote.retrofit;

import android.net.TrafficStats;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.ConnectivityChecker;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Retrofit client which check connectivity status in order to cancel requests when the network
 * is not available.
 */
public class ConnectivityAwareClient implements Client {

    private final ConnectivityChecker connectivityChecker;
    private final Client delegate;

    public ConnectivityAwareClient(ConnectivityChecker connectivityChecker, Client delegate) {
        this.connectivityChecker = connectivityChecker;
        this.delegate = delegate;
    }

    @Override
    public Response execute(Request request) throws IOException {
        if (!connectivityChecker.isConnected()) {
            Logger.d("No connectivity for %s ", request);
            // Thrown before the delegate is called, so no network work starts and callers receive
            // an ordinary IOException.
            throw new NoConnectivityException();
        }
        // Tags sockets opened on this thread for traffic statistics. The finally block clears the
        // tag even when the delegate throws, so later work on the same thread stays untagged.
        TrafficStats.setThreadStatsTag(1);
        try {
            return delegate.execute(request);
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }
}
