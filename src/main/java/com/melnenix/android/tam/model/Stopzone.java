/*
 * Stopzone is a database row for a named stop area with its locality and coordinates. It acts as a
 * Place, draws itself as a stop marker, and travels as a Parcelable whose write and read orders
 * both put the row id last.
 */
package com.melnenix.android.tam.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.model.id.TamId;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class Stopzone extends Entity implements Parcelable, MarkerDescriptor, Place {

    @Column("tam_id")
    private long tamId;

    @Column("stopzone_name")
    private String name;
    @Column("search_name")
    private String searchName;


    @Column("locality_name")
    private String localityName;
    @Column("locality_code")
    private String localityCode;

    private double latitude;
    private double longitude;

    @Ignore
    private volatile LatLng position;

    public Stopzone() {
        // for cupboard
    }

    /**
     * Returns tamId, not the entity row id.
     */
    @Override
    public Long getId() {
        return tamId;
    }

    public TamId getTamId() {
        return TamId.intern(tamId);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLocalityName() {
        return localityName;
    }

    /**
     * Lazily built and cached; a race only builds an equal LatLng twice.
     */
    @Override
    public LatLng getLatLng() {
        if (position == null) {
            position = new LatLng(latitude, longitude);
        }
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike Poi and StopOnLine, the row id is written last here; the Parcel constructor also
     * reads it last, and the two must stay in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tamId);
        dest.writeString(name);
        dest.writeString(searchName);
        dest.writeString(localityName);
        dest.writeString(localityCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(getRowId());
    }

    private Stopzone(Parcel in) {
        tamId = in.readLong();
        name = in.readString();
        searchName = in.readString();
        localityName = in.readString();
        localityCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        setId(in.readLong());
    }

    public static final Creator<Stopzone> CREATOR = new Creator<Stopzone>() {
        @Override
        public Stopzone createFromParcel(Parcel source) {
            return new Stopzone(source);
        }

        @Override
        public Stopzone[] newArray(int size) {
            return new Stopzone[size];
        }
    };

    /**
     * Sets the position and stop picto but no title, unlike Stop.styleMarker, so any title comes
     * from what the caller already put on markerOptions.
     */
    @Override
    public MarkerOptions styleMarker(Context context, MarkerOptions markerOptions) {
        return markerOptions.position(getLatLng())
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.picto_mm_stop));
    }
}
