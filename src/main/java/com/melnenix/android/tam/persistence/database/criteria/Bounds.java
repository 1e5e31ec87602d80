/*
 * Flattens a LatLngBounds into four edge values: west and south from its southwest corner, east
 * and north from its northeast.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLngBounds;

class Bounds {

    final double west;
    final double east;
    final double south;
    final double north;

    public Bounds(LatLngBounds bounds) {
        west = bounds.southwest.longitude;
        east = bounds.northeast.longitude;
        south = bounds.southwest.latitude;
        north = bounds.northeast.latitude;
    }

}
