// Stand-in for the Google Play services interface com.google.android.gms.maps.LocationSource,
// written for this project: keeps state only, no rendering.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
