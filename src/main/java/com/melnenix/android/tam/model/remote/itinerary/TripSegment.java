/*
 * Extends Trip with one leg's details: its mode, destination name, Cityway line id, map trace,
 * intermediate stops and a disruption flag. getTrace builds a polyline lazily from departure,
 * intermediate stops and arrival when no trace was set. Parceling writes Trip's fields first and
 * then this class's, and the private Parcel constructor reads them in the same order through
 * super(in).
 */
package com.melnenix.android.tam.model.remote.itinerary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.id.CitywayId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TripSegment
        extends Trip
        implements Parcelable, Cloneable
{
    /**
     * The JSON "mode" value is what isPublicTransport checks.
     */
    @SerializedName(value = "mode")
    private String type;
    @SerializedName(value = "destination")
    private String directionName;
    @SerializedName(value = "line_id")
    private CitywayId lineCitywayId;
    private List<LatLng> trace;
    private List<IntermediateStop> intermediateStops;
    @SerializedName(value = "is_line_disruption")
    private boolean disrupted;

    public TripSegment()
    {
    }

    /**
     * Rounds to the nearest minute, unlike Trip, which rounds up, and never goes below one: 29
     * seconds gives round(0.48) = 0, raised to 1, and 90 seconds gives round(1.5) = 2.
     */
    @Override
    public int getDurationInMinutes()
    {
        if (durationInMinutes == null)
        {
            durationInMinutes = Math.round(getDuration() / 60f);
            if (durationInMinutes < 1)
            { // never less than one minute
                durationInMinutes = 1;
            }
        }
        return durationInMinutes;
    }

    /**
     * A separate cache from Trip's, since that one is private; it is transient, so it is neither
     * parsed nor parcelled.
     */
    private transient volatile Integer durationInMinutes;

    public String getType()
    {
        return type;
    }

    public String getDirectionName()
    {
        return directionName;
    }

    public CitywayId getLineCitywayId()
    {
        return lineCitywayId;
    }

    /**
     * Once built, the trace is kept in the field, so later calls return the same list.
     */
    public Collection<LatLng> getTrace()
    {
        if (trace == null)
        {
            buildTrace();
        }

        return trace;
    }

    public List<IntermediateStop> getIntermediateStops()
    {
        return intermediateStops;
    }

    public boolean isDisrupted()
    {
        return disrupted;
    }

    /**
     * Only the four listed mode strings count as public transport; a null type or any other mode,
     * walking for instance, returns false.
     */
    public boolean isPublicTransport()
    {
        if (type == null)
        {
            return false;
        }
        switch (type)
        {
            case "TRANSIT":
            case "TRAMWAY":
            case "BUS":
            case "TOD":
                return true;
            default:
                return false;
        }
    }

    /**
     * Gives departure first, then each intermediate stop in list order, then arrival, so a leg
     * with 3 stops has 5 points, and one without stops has 2.
     */
    private void buildTrace()
    {
        trace = new ArrayList<>();
        trace.add(new LatLng(getDepartureLat(), getDepartureLon()));

        if (intermediateStops != null)
        {
            for (IntermediateStop p : intermediateStops)
            {
                trace.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }

        trace.add(new LatLng(getArrivalLat(), getArrivalLon()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(this.type);
        dest.writeString(this.directionName);
        // A null line id is written as -1 and read back as null, so that value can't stand for a
        // real id.
        if (this.lineCitywayId == null)
        {
            dest.writeLong(-1L);
        }
        else
        {
            dest.writeLong(this.lineCitywayId.longValue());
        }
        // Each list is preceded by a byte recording whether it was null, so the reader restores
        // null rather than an empty list and getTrace can still build the trace.
        dest.writeByte((byte) (this.trace == null ? 0 : 1));
        dest.writeTypedList(this.trace);
        dest.writeByte((byte) (this.intermediateStops == null ? 0 : 1));
        dest.writeTypedList(this.intermediateStops);
        dest.writeByte((byte) (this.disrupted ? 1 : 0));
    }

    private TripSegment(Parcel in)
    {
        super(in);
        this.type = in.readString();
        this.directionName = in.readString();
        final long tmpLineCitywayId = in.readLong();
        if (tmpLineCitywayId != -1L)
        {
            this.lineCitywayId = CitywayId.intern(tmpLineCitywayId);
        }
        // The list is always read to keep the parcel position in step, even when the byte says the
        // field was null and the list is dropped.
        boolean hasTrace = in.readByte() == 1;
        List<LatLng> tmpTrace = new ArrayList<>();
        in.readTypedList(tmpTrace, LatLng.CREATOR);
        if (hasTrace)
        {
            this.trace = tmpTrace;
        }
        boolean hasIntermediateStops = in.readByte() == 1;
        List<IntermediateStop> tmpIntermediateStops = new ArrayList<IntermediateStop>();
        in.readTypedList(tmpIntermediateStops, IntermediateStop.CREATOR);
        if (hasIntermediateStops)
        {
            this.intermediateStops = tmpIntermediateStops;
        }
        this.disrupted = in.readByte() == 1;
    }

    public static final Parcelable.Creator<TripSegment> CREATOR = new Parcelable.Creator<TripSegment>()
    {
        @Override
        public TripSegment createFromParcel(Parcel source)
        {
            return new TripSegment(source);
        }

        @Override
        public TripSegment[] newArray(int size)
        {
            return new TripSegment[size];
        }
    };
}
