// Stand-in for the Google Play services class com.google.android.gms.location.LocationServices,
// written for this project: keeps state only, no rendering. FusedLocationApi passes on the fixes of
// Android's LocationManager: the last known location of its providers, and the updates of every
// provider but the passive one, delivered on the main looper. Every fix is passed on: the request's
// intervals are not used to hold fixes back; its smallest displacement is.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationBridge();

    private LocationServices() {
    }

    private static final class FusedLocationBridge implements FusedLocationProviderApi {
        private final Map<LocationListener, Transport> transports = new HashMap<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location best = null;
            for (String provider : providers(manager, true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins, whatever its accuracy; the real API returns the fused
                // provider's own last location.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        /** A listener already registered has its earlier request replaced. */
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager manager = locationManager(client);
            remove(manager, listener);
            Transport transport = new Transport(client, manager, listener);
            transports.put(listener, transport);
            for (String provider : providers(manager, false)) {
                // Fixes always arrive on the main looper; the real API delivers them on the looper
                // of the calling thread.
                manager.requestLocationUpdates(provider, 0L, request.getSmallestDisplacement(), transport,
                        Looper.getMainLooper());
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            remove(locationManager(client), listener);
        }

        private void remove(LocationManager manager, LocationListener listener) {
            Transport transport = transports.remove(listener);
            if (transport != null) {
                manager.removeUpdates(transport);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /** GPS first, then network, then the others; the passive provider only if asked for. */
        private static List<String> providers(LocationManager manager, boolean withPassive) {
            List<String> all = manager.getAllProviders();
            List<String> result = new ArrayList<>();
            for (String first : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (all.contains(first)) {
                    result.add(first);
                }
            }
            for (String provider : all) {
                if (!result.contains(provider) && (withPassive || !LocationManager.PASSIVE_PROVIDER.equals(provider))) {
                    result.add(provider);
                }
            }
            return result;
        }

        /** Hands the fixes of one LocationManager listener on to one gms listener. */
        private final class Transport implements android.location.LocationListener {
            private final GoogleApiClient client;
            private final LocationManager manager;
            private final LocationListener listener;

            Transport(GoogleApiClient client, LocationManager manager, LocationListener listener) {
                this.client = client;
                this.manager = manager;
                this.listener = listener;
            }

            @Override
            public void onLocationChanged(Location location) {
                if (!client.isConnected()) {
                    // Updates end with the client that requested them.
                    manager.removeUpdates(this);
                    if (transports.get(listener) == this) {
                        transports.remove(listener);
                    }
                    return;
                }
                listener.onLocationChanged(location);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }
    }
}
