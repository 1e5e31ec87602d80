/*
 * Holds one computed route: an overall Trip, the ordered TripSegment array that makes it up, and
 * the ItineraryParameters that produced it. Gson fills trip and segments from the response, while
 * the parameters are attached afterwards through setParams. The Parcelable methods write and read
 * trip, segments and parameters in that order.
 */
package com.melnenix.android.tam.model.remote.itinerary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;

import java.util.Arrays;

public class Itinerary
        implements Parcelable
{
    /**
     * Not mapped to any serialized name here; setParams is how a caller attaches the request
     * parameters to the parsed result.
     */
    private ItineraryParameters params;
    private Trip trip;
    @SerializedName(value = "trip_segments")
    private TripSegment[] segments;

    public Itinerary()
    {
    }

    public Trip getTrip()
    {
        return trip;
    }

    public TripSegment[] getSegments()
    {
        return segments;
    }

    public ItineraryParameters getParams()
    {
        return params;
    }

    public void setParams(ItineraryParameters params)
    {
        this.params = params;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.trip, 0);
        dest.writeParcelableArray(this.segments, flags);
        dest.writeParcelable(this.params, flags);
    }

    private Itinerary(Parcel in)
    {
        this.trip = in.readParcelable(Trip.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], so the elements are copied into a real
        // TripSegment[]; a null array leaves segments null.
        Parcelable[] parcelables = in.readParcelableArray(TripSegment[].class.getClassLoader());
        if (parcelables != null)
        {
            this.segments = Arrays.copyOf(parcelables, parcelables.length, TripSegment[].class);
        }
        this.params = in.readParcelable(ItineraryParameters.class.getClassLoader());
    }

    public static final Parcelable.Creator<Itinerary> CREATOR = new Parcelable.Creator<Itinerary>()
    {
        @Override
        public Itinerary createFromParcel(Parcel source)
        {
            return new Itinerary(source);
        }

        @Override
        public Itinerary[] newArray(int size)
        {
            return new Itinerary[size];
        }
    };
}
