/*
 * Holds the live state of one bike station as read by Gson, and derives the occupied count from
 * the total and free places.
 */
package com.melnenix.android.tam.model.remote;

import com.google.gson.annotations.SerializedName;

public class BikeStationStatus
{
    private long id;
    private String name;
    @SerializedName(value = "total_places")
    private int totalPlaces;
    @SerializedName(value = "nb_available_places")
    private int availablePlaces;
    @SerializedName(value = "cb")
    private Boolean cb;

    public BikeStationStatus()
    {
    }

    public long getId()
    {
        return id;
    }

    public int getAvailablePlaces()
    {
        return availablePlaces;
    }

    /**
     * Derived, not sent: for 20 total and 5 free places this returns 15.
     */
    public int getOccupiedPlaces()
    {
        return totalPlaces - availablePlaces;
    }

    public Boolean getCardPayment()
    {
        return cb;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("BikeStation{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", totalPlaces=").append(totalPlaces);
        sb.append(", nbAvailablePlaces=").append(availablePlaces);
        sb.append(", cb=").append(cb);
        sb.append('}');
        return sb.toString();
    }
}
