/*
 * Carries a chosen Place as an immutable event payload.
 */
package com.melnenix.android.tam.event;

import com.melnenix.android.tam.model.Place;

public class OnPlaceSelectedEvent {

    public final Place place;

    public OnPlaceSelectedEvent(Place place) {
        this.place = place;
    }
}
