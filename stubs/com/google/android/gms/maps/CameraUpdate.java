// Stand-in for the Google Play services class com.google.android.gms.maps.CameraUpdate, written
// for this project: keeps state only, no rendering. It only describes a camera change; GoogleMap
// applies it in moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** New camera target, or null when the update is made from bounds. */
    final LatLng target;
    /** Bounds to show, or null. */
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    @Override
    public String toString() {
        return bounds != null ? "CameraUpdate{newLatLngBounds=" + bounds + ", padding=" + padding + "}"
                : "CameraUpdate{newLatLng=" + target + "}";
    }
}
