package com.melnenix.android.tam.model.remote.itinerary;

/**
 * Lists the route optimisation choices, each tied to the text the itinerary service expects:
 * MINIMUM_CHANGES sends "MINCHANGES", for example.
 */
public enum ItineraryAlgorithm
{
    FASTEST("FASTEST"),
    MINIMUM_CHANGES("MINCHANGES"),
    SHORTEST("SHORTEST");

    private final String value;

    ItineraryAlgorithm(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
