package com.melnenix.android.tam.remote.retrofit;

import java.io.IOException;

/**
 * Exception thrown when the network is not functioning
 */
public class NoConnectivityException extends IOException {

    /**
     * The message points callers to the connectivity check that ConnectivityAwareClient runs
     * before each request.
     */
    public NoConnectivityException() {
        super("Use com.melnenix.android.tam.logic.ConnectivityChecker.isConnected() before accessing the network");
    }
}
