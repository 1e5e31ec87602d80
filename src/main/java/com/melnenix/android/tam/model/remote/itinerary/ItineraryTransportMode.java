package com.melnenix.android.tam.model.remote.itinerary;

/**
 * Lists the transport modes an itinerary can use.
 */
public enum ItineraryTransportMode
{
    TAM,
    WALK,
    DRIVE,
    BIKE
}
