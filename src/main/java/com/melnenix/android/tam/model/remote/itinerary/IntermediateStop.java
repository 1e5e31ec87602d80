/*
 * Holds one stop passed through during an itinerary segment, read by Gson from "lat" and "lon",
 * and passed between components as a Parcelable. Two stops are equal when their ids match,
 * whatever their names or coordinates.
 */
package com.melnenix.android.tam.model.remote.itinerary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntermediateStop implements Parcelable {

    private long id;
    private String name;
    @SerializedName(value = "lat")
    private double latitude;
    @SerializedName(value = "lon")
    private double longitude;

    public IntermediateStop() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (id, name, latitude, longitude) must match the private Parcel
        // constructor exactly, or the values come back shifted.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    private IntermediateStop(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<IntermediateStop> CREATOR = new Parcelable.Creator<IntermediateStop>() {
        @Override
        public IntermediateStop createFromParcel(Parcel source) {
            return new IntermediateStop(source);
        }

        @Override
        public IntermediateStop[] newArray(int size) {
            return new IntermediateStop[size];
        }
    };

    /**
     * Only the id takes part: two stops with the same id but different names are equal, which
     * keeps equals and hashCode consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final IntermediateStop that = (IntermediateStop) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together in the same way as Long.hashCode, so
        // ids that differ only in the upper half still tend to hash apart.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IntermediateStop{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
