package com.melnenix.android.tam.logic.map;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;
import com.melnenix.android.tam.model.Place;

/**
 * A source object that can style its own marker
 */
public interface MarkerDescriptor extends Place {

    /**
     * Customize a MarkerOptions given the context in which the marker will be displayed
     */
    MarkerOptions styleMarker(Context context, MarkerOptions options);
}
