// Stand-in for the Google Play services interface com.google.android.gms.location.LocationListener,
// written for this project: keeps state only, no rendering.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
