/*
 * Wraps a Google Play Services location client. startUpdates connects and builds the request, then
 * asks for updates at once if already connected, or otherwise defers them through startPending
 * until onConnected. Locations are forwarded to the optional listener, including the last known
 * one on connect, and null locations are skipped. stopUpdates clears the pending flag, removes
 * updates if connected and disconnects, so start and stop are meant to alternate.
 */
package com.melnenix.android.tam.logic.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.play.geoloc.LocationParameters;

/**
 * A utility class used to manage location updates
 */
public class SimpleLocationService {

    private final Context context;
    private SimpleLocationListener listener;
    private GoogleApiClient apiClient;
    private final GooglePlayClientListener clientListener;
    private LocationRequest locationRequest;
    /**
     * Set when startUpdates runs before the client is connected. onConnected consumes it, and
     * stopUpdates clears it so that a late connection does not start updates.
     */
    private boolean startPending;

    public interface SimpleLocationListener {
        void onLocationReceived(Location location);
    }

    public SimpleLocationService(Context context, SimpleLocationListener listener) {
        this.context = context;
        this.listener = listener;
        this.clientListener = new GooglePlayClientListener();
        buildApiClient();
    }

    private void buildApiClient() {
        this.apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(clientListener)
                .addOnConnectionFailedListener(clientListener)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Starts from the default request and overrides only the parameters the caller has set.
     */
    private void configureRequest(LocationParameters locationParameters) {
        locationRequest = LocationRequest.create();

        if (locationParameters.hasInterval())
            locationRequest.setInterval(locationParameters.getInterval());
        if (locationParameters.hasFastestInterval())
            locationRequest.setFastestInterval(locationParameters.getFastestInterval());
        if (locationParameters.hasSmallestDisplacement())
            locationRequest.setSmallestDisplacement(locationParameters.getSmallestDisplacement());
        if (locationParameters.hasPriority())
            locationRequest.setPriority(locationParameters.getPriority());
    }

    /**
     * Start receiving location updates
     */
    public void startUpdates(LocationParameters locationParameters) {
        apiClient.connect();
        // The request is configured before the connection check, so both the immediate request
        // below and the deferred one in onConnected use it.
        configureRequest(locationParameters);
        // connect() returns before the connection is made, so on a first start the request is
        // usually deferred to onConnected.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, clientListener);
        } else {
            startPending = true;
        }
    }

    /**
     * Stop receiving location updates
     */
    public void stopUpdates() {
        startPending = false;
        // removeLocationUpdates is called only on a connected client, and disconnect runs in
        // either case.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, clientListener);
        }
        apiClient.disconnect();
    }

    // Listener for Google Play Location API connection
    private class GooglePlayClientListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener, LocationListener {

        @Override
        public void onConnected(Bundle bundle) {
            // Send immediately the last known location
            notifyListener(LocationServices.FusedLocationApi.getLastLocation(apiClient));
            // Start receiving location updates if pending
            if (startPending) {
                // Cleared before requesting, so a later reconnection does not request updates a
                // second time.
                startPending = false;
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, clientListener);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Logger.i("GooglePlayClient suspended: %d", i);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Logger.e("GooglePlayClient connection failed: %s", connectionResult);
        }

        @Override
        public void onLocationChanged(Location location) {
            notifyListener(location);
        }

        private void notifyListener(Location location) {
            // getLastLocation can return null when no fix is known, so null locations are dropped
            // along with calls made when no listener is set.
            if (listener != null && location != null) {
                listener.onLocationReceived(location);
            }
        }
    }
}
