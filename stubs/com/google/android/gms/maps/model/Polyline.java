// Stand-in for the Google Play services class com.google.android.gms.maps.model.Polyline, written
// for this project: keeps state only, no rendering. It copies its PolylineOptions when added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    /** Stand-in constructor, used by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "Polyline{color=#" + Integer.toHexString(color) + ", points=" + points + "}";
    }
}
