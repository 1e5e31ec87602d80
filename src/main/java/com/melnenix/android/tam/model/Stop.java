/*
 * Stop is a database row for a single stop, with its TAM id, name and coordinates. It serves as a
 * Place and draws itself as a map marker using the stop picto.
 */
package com.melnenix.android.tam.model;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class Stop extends Entity implements MarkerDescriptor, Place {
    @Column("tam_id")
    private long tamId;
    @Column("stop_name")
    private String name;
    private double longitude;
    private double latitude;

    @Ignore
    private volatile LatLng position;

    public Stop() {
        // for cupboard
    }

    /**
     * Returns the TAM id, not the entity row id.
     */
    @Override
    public Long getId() {
        return tamId;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets title, icon and position on the given options and returns that same instance.
     */
    @Override
    public MarkerOptions styleMarker(Context context, MarkerOptions markerOptions) {
        return markerOptions.title(name)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.picto_mm_stop))
            .position(getLatLng());
    }

    /**
     * Built lazily and cached; a race between threads only builds an equal LatLng twice.
     */
    @Override
    public LatLng getLatLng() {
        if (position == null) {
            position = new LatLng(latitude, longitude);
        }
        return position;
    }

    @Override
    public String toString() {
        return name;
    }
}
