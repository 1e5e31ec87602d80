/*
 * Holds the summary of a route or a route leg: departure and arrival times, names, codes and
 * coordinates, duration in seconds, distance and CO2 figures, read by Gson and passed as a
 * Parcelable. TripSegment extends it and calls its Parcel constructor first, so the order of
 * fields written in writeToParcel is a contract shared with the subclass. The minute duration is
 * computed lazily and cached.
 */
package com.melnenix.android.tam.model.remote.itinerary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.id.TamId;

import java.util.Date;

public class Trip
        implements Parcelable
{
    private Date departureTime;
    private Date arrivalTime;
    /**
     * in seconds
     */
    private int duration;
    /**
     * Its unit isn't stated here; it is only stored, parcelled and returned by getDistance.
     */
    private int distance;
    private String departureName;
    private String departureCode;
    private double departureLat;
    @SerializedName(value = "departure_long")
    private double departureLon;
    private String arrivalName;
    private String arrivalCode;
    private double arrivalLat;
    @SerializedName(value = "arrival_long")
    private double arrivalLon;
    @SerializedName(value = "trip_co2")
    private double tripCO2;
    @SerializedName(value = "car_co2")
    private double carCO2;
    @SerializedName(value = "ratio_co2")
    private double ratioCO2;

    /**
     * Transient, so Gson skips it and it isn't parcelled; null means not yet computed, and
     * volatile makes a computed value visible to other threads.
     */
    private transient volatile Integer durationInMinutes;

    public Trip()
    {
    }

    public Date getDepartureTime()
    {
        return departureTime;
    }

    public Date getArrivalTime()
    {
        return arrivalTime;
    }

    public int getDistance()
    {
        return distance;
    }

    public int getDuration()
    {
        return duration;
    }

    /**
     * Rounds up, so a partial minute counts as a whole one: 61 seconds gives ceil(1.02) = 2, and 0
     * seconds gives 0.
     */
    public int getDurationInMinutes()
    {
        if (durationInMinutes == null)
        {
            durationInMinutes = (int) Math.ceil(duration / 60.0f);
        }
        return durationInMinutes;
    }

    public String getDepartureName()
    {
        return departureName;
    }

    /**
     * Parsed from the raw code on each call rather than cached.
     */
    public TamId getDepartureTamId()
    {
        return TamId.parse(departureCode);
    }

    public double getDepartureLat()
    {
        return departureLat;
    }

    public double getDepartureLon()
    {
        return departureLon;
    }

    public String getArrivalName()
    {
        return arrivalName;
    }

    public TamId getArrivalTamId()
    {
        return TamId.parse(arrivalCode);
    }

    public double getArrivalLat()
    {
        return arrivalLat;
    }

    public double getArrivalLon()
    {
        return arrivalLon;
    }

    public double getCarCO2()
    {
        return carCO2;
    }

    public double getTripCO2()
    {
        return tripCO2;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Dates travel as epoch milliseconds with -1 for null; the Parcel constructor turns -1
        // back into null.
        dest.writeLong(this.departureTime != null ? this.departureTime.getTime() : -1);
        dest.writeLong(this.arrivalTime != null ? this.arrivalTime.getTime() : -1);
        dest.writeInt(this.duration);
        dest.writeInt(this.distance);
        dest.writeString(this.departureName);
        dest.writeString(this.departureCode);
        dest.writeDouble(this.departureLat);
        dest.writeDouble(this.departureLon);
        dest.writeString(this.arrivalName);
        dest.writeString(this.arrivalCode);
        dest.writeDouble(this.arrivalLat);
        dest.writeDouble(this.arrivalLon);
        dest.writeDouble(this.tripCO2);
        dest.writeDouble(this.carCO2);
        dest.writeDouble(this.ratioCO2);
    }

    /**
     * Protected so TripSegment can read these fields before its own; the reads must stay in the
     * exact order of writeToParcel.
     */
    protected Trip(Parcel in)
    {
        long tmpDepartureTime = in.readLong();
        this.departureTime = tmpDepartureTime == -1 ? null : new Date(tmpDepartureTime);
        long tmpArrivalTime = in.readLong();
        this.arrivalTime = tmpArrivalTime == -1 ? null : new Date(tmpArrivalTime);
        this.duration = in.readInt();
        this.distance = in.readInt();
        this.departureName = in.readString();
        this.departureCode = in.readString();
        this.departureLat = in.readDouble();
        this.departureLon = in.readDouble();
        this.arrivalName = in.readString();
        this.arrivalCode = in.readString();
        this.arrivalLat = in.readDouble();
        this.arrivalLon = in.readDouble();
        this.tripCO2 = in.readDouble();
        this.carCO2 = in.readDouble();
        this.ratioCO2 = in.readDouble();
    }

    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>()
    {
        @Override
        public Trip createFromParcel(Parcel source)
        {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size)
        {
            return new Trip[size];
        }
    };
}
