/*
 * Holds the live state of one car park as read by Gson: its id, name, place counts and elevator
 * status text.
 */
package com.melnenix.android.tam.model.remote;

public class ParkingStatus
{
    private String id;
    private String name;
    private int totalPlaces;
    private int nbAvailablePlaces;
    /**
     * Kept as the raw text from the response; no value is checked here.
     */
    private String elevatorStatus;

    public ParkingStatus()
    {
    }

    public String getId()
    {
        return id;
    }

    public int getNbAvailablePlaces()
    {
        return nbAvailablePlaces;
    }

    public String getElevatorStatus()
    {
        return elevatorStatus;
    }

    /**
     * Prints every field, including the total places, which has no getter.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("Parking{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", totalPlaces=").append(totalPlaces);
        sb.append(", nbAvailablePlaces=").append(nbAvailablePlaces);
        sb.append(", elevatorStatus=").append(elevatorStatus);
        sb.append('}');
        return sb.toString();
    }
}
