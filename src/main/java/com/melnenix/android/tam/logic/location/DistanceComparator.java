/*
 * Orders places by their distance from a fixed origin. Each distance comes from the shared
 * DistanceHelper, so the repeated comparisons made during a sort reuse cached values.
 */
package com.melnenix.android.tam.logic.location;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.tam.model.Place;

import java.util.Comparator;

/**
 * Compares two locations, ordering according to their distance to a preset origin
 */
public class DistanceComparator implements Comparator<Place> {

    private final LatLng origin;
    private final DistanceHelper helper;

    public DistanceComparator(LatLng origin, DistanceHelper helper) {
        this.origin = origin;
        this.helper = helper;
    }

    @Override
    public int compare(Place lhs, Place rhs) {
        return compareDistance(lhs, rhs);
    }

    public int compareDistance(Place lhs, Place rhs) {
        // The closer place sorts first, and equal distances give 0. Double.compare also orders NaN
        // the same way on every call.
        return Double.compare(helper.distanceBetween(origin, lhs.getLatLng()),
                helper.distanceBetween(origin, rhs.getLatLng()));
    }
}
