/*
 * PoiType is a database row describing a category of point of interest: a display name, an
 * optional Base64 picture and a type code. Poi reads the type code and the picture to pick a
 * marker icon. It is parceled as three strings.
 */
package com.melnenix.android.tam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnenix.android.base.model.Entity;

import nl.qbusict.cupboard.annotation.Column;

public class PoiType extends Entity implements Parcelable {
    @Column("type_name")
    private String name;

    @Column("picto")
    private String pictoBase64;

    private String type;

    public PoiType() {
        // for cupboard
    }

    public String getPictoBase64() {
        return pictoBase64;
    }

    /**
     * Null here means only the row id was loaded; Poi checks this to decide whether to fetch the
     * full row.
     */
    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, picture and type in the order the Parcel constructor reads them; the row id is
     * not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pictoBase64);
        dest.writeString(type);
    }

    protected PoiType(Parcel in) {
        name = in.readString();
        pictoBase64 = in.readString();
        type = in.readString();
    }

    public static final Creator<PoiType> CREATOR = new Creator<PoiType>() {
        @Override
        public PoiType createFromParcel(Parcel in) {
            return new PoiType(in);
        }

        @Override
        public PoiType[] newArray(int size) {
            return new PoiType[size];
        }
    };
}
