package com.melnenix.android.tam.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Places represent little more than names attached to coordinates.
 */
public interface Place {

    /**
     * Returns a boxed Long, so the id may be null.
     */
    Long getId();

    String getName();

    LatLng getLatLng();
}
