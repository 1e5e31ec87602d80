/*
 * StopOnLine is a flattened row joining a stop, its line and its direction, read by Cupboard and
 * passed between components as a Parcelable. It fills StopIdentifier by interning its raw ids into
 * TamId, LineTamId and CitywayId values, and acts as a Place at the stop's coordinates. Parcel
 * writing and reading must handle every field in the same order, ending with the direction name
 * and the line picto.
 */
package com.melnenix.android.tam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class StopOnLine extends Entity implements Parcelable, Place, StopIdentifier {

    /**
     * These snake_case ids are separate from the camelCase ones below: getLineId returns line_id
     * while getId returns stopId.
     */
    private long stop_id;
    private long line_id;
    private long direction_id;
    private long stopzone_id;

    private long stopId;
    private String lineId;
    private String stopName;
    private long stopCitywayId;
    private double stopLatitude;
    private double stopLongitude;
    @Column("lineName")
    private String lineShortName;
    private long lineCitywayId;
    private String linePicto;
    private int lineType;
    private String lineBackgroundColor;
    private String lineTextColor;
    @Column("arrivalId")
    private long directionId;
    @Column("arrivalCitywayId")
    private long directionCitywayId;
    private String arrivalName;
    private String directionName;
    private boolean lineUrban;
    private DirectionForTam directionForTam;

    @Ignore
    private volatile LatLng position;

    public StopOnLine() {
        // for cupboard
    }

    @Override
    public Long getId() {
        return stopId;
    }

    public long getLineId() {
        return line_id;
    }

    @Override
    public TamId getStopTamId() {
        return TamId.intern(stopId);
    }

    @Override
    public CitywayId getStopCitywayId() {
        return CitywayId.intern(stopCitywayId);
    }

    @Override
    public LineTamId getLineTamId() {
        return LineTamId.intern(lineId);
    }

    public String getStopName() {
        return stopName;
    }

    public String getLineShortName() {
        return lineShortName;
    }

    @Override
    public CitywayId getLineCitywayId() {
        return CitywayId.intern(lineCitywayId);
    }

    public String getLineBackgroundColor() {
        return lineBackgroundColor;
    }

    public String getLineTextColor() {
        return lineTextColor;
    }

    @Override
    public CitywayId getDirectionCitywayId() {
        return CitywayId.intern(directionCitywayId);
    }

    public String getArrivalName() {
        return arrivalName;
    }

    public String getDirectionName() {
        return directionName;
    }

    public boolean isLineUrban() {
        return lineUrban;
    }

    @Override
    public DirectionForTam getDirectionForTam() {
        return directionForTam;
    }

    public int getLineType() {
        return lineType;
    }

    @Override
    public String getName() {
        return stopName;
    }

    public String getLinePicto(){return linePicto; }

    @Override
    public LatLng getLatLng() {
        // Built from the stop coordinates on first use and cached; concurrent callers at worst
        // build equal values.
        if (position == null) {
            position = new LatLng(stopLatitude, stopLongitude);
        }
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly, starting with the row id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getRowId());
        dest.writeLong(stop_id);
        dest.writeLong(line_id);
        dest.writeLong(direction_id);
        dest.writeLong(stopzone_id);
        dest.writeLong(stopId);
        dest.writeString(lineId);
        dest.writeString(stopName);
        dest.writeLong(stopCitywayId);
        dest.writeDouble(stopLatitude);
        dest.writeDouble(stopLongitude);
        dest.writeString(lineShortName);
        dest.writeLong(lineCitywayId);
        dest.writeInt(lineType);
        dest.writeString(lineBackgroundColor);
        dest.writeString(lineTextColor);
        dest.writeLong(directionId);
        dest.writeLong(directionCitywayId);
        dest.writeString(arrivalName);
        dest.writeString(directionName);
        // The boolean goes out as byte 1 or 0 and is read back as true only for 1.
        dest.writeByte((byte) (lineUrban ? 1 : 0));
        // Written by enum name, so directionForTam must be non-null when parceling.
        dest.writeString(directionForTam.name());
        dest.writeString(linePicto);
    }

    private StopOnLine(Parcel in) {
        setId(in.readLong());
        stop_id = in.readLong();
        line_id = in.readLong();
        direction_id = in.readLong();
        stopzone_id = in.readLong();
        stopId = in.readLong();
        lineId = in.readString();
        stopName = in.readString();
        stopCitywayId = in.readLong();
        stopLatitude = in.readDouble();
        stopLongitude = in.readDouble();
        lineShortName = in.readString();
        lineCitywayId = in.readLong();
        lineType = in.readInt();
        lineBackgroundColor = in.readString();
        lineTextColor = in.readString();
        directionId = in.readLong();
        directionCitywayId = in.readLong();
        arrivalName = in.readString();
        directionName = in.readString();
        lineUrban = in.readByte() == 1;
        // valueOf throws IllegalArgumentException if the name matches no DirectionForTam constant.
        directionForTam = DirectionForTam.valueOf(in.readString());
        linePicto = in.readString();

    }

    public static final Creator<StopOnLine> CREATOR = new Creator<StopOnLine>() {
        @Override
        public StopOnLine createFromParcel(Parcel source) {
            return new StopOnLine(source);
        }

        @Override
        public StopOnLine[] newArray(int size) {
            return new StopOnLine[size];
        }
    };

    /**
     * Lists only the names, with lineShortName under the label lineName; ids and coordinates are
     * left out.
     */
    @Override
    public String toString() {
        return "StopOnLine{" +
            "stopName='" + stopName + '\'' +
            ", lineName='" + lineShortName + '\'' +
            ", arrivalName='" + arrivalName + '\'' +
            ", directionName='" + directionName + '\'' +
            '}';
    }
}
