// Stand-in for the Google Play services interface
// com.google.android.gms.location.FusedLocationProviderApi, written for this project: keeps state
// only, no rendering. The implementation, LocationServices.FusedLocationApi, passes on the fixes of
// Android's LocationManager. The real methods return a PendingResult; these return nothing.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
