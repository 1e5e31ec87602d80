// Stand-in for the Google Play services class com.google.android.gms.maps.Projection, written for
// this project: keeps state only, no rendering. It holds the visible region computed by GoogleMap
// for the camera at the time getProjection() was called.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
