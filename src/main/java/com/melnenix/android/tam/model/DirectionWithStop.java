/*
 * Parcelable entity describing a line direction from a departure stop to an arrival stop, with
 * local and Cityway identifiers for each. writeToParcel and the private Parcel constructor handle
 * the same fields in the same order. That order includes the inherited id, placed between the
 * arrival name and line_id.
 */
package com.melnenix.android.tam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

public class DirectionWithStop extends Entity implements Parcelable {

    /**
     * Android looks up this static field to rebuild instances, and it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<DirectionWithStop> CREATOR = new Creator<DirectionWithStop>() {
        @Override
        public DirectionWithStop createFromParcel(Parcel in) {
            return new DirectionWithStop(in);
        }

        @Override
        public DirectionWithStop[] newArray(int size) {
            return new DirectionWithStop[size];
        }
    };

    /**
     * 线路编号
     */
    private String lineId;

    /**
     * 线路方向
     */
    private int cityway_direction;

    /**
     * 线路citywayid
     */
    private long lineCitywayId;

    /**
     * 开始站点ID
     */
    private long stopDepartureId;

    /**
     * 开始站点CityWayID
     */
    private long stopDepartureCitywayId;

    /**
     * 开始站点名称
     */
    private String stopDepartureName;

    /**
     * 结束站点ID
     */
    private long stopArrivalId;

    /**
     * 结束站点CityWayID
     */
    private long stopArrivalCitywayId;

    /**
     *  结束站点名称
     */
    private String stopArrivalName;

    /**
     * LineId
     */
    private long line_id;

    /**
     * StopDepartureId
     */
    private long stopDeparture_id;

    /**
     * StopArrivalId
     */
    private long stopArrival_id;

    public DirectionWithStop() {
    }

    public DirectionForTam getTamDirection() {
        // Maps the stored integer direction to its DirectionForTam value.
        return DirectionForTam.fromValue(cityway_direction);
    }

    public CitywayId getStopArrivalCityway() {
        // Wraps the raw arrival Cityway identifier in the typed CitywayId.
        return CitywayId.of(stopArrivalCitywayId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineId);
        dest.writeInt(cityway_direction);
        dest.writeLong(lineCitywayId);
        dest.writeLong(stopDepartureId);
        dest.writeLong(stopDepartureCitywayId);
        dest.writeString(stopDepartureName);
        dest.writeLong(stopArrivalId);
        dest.writeLong(stopArrivalCitywayId);
        dest.writeString(stopArrivalName);
        // The inherited entity id is written at this position, and the reading constructor
        // restores it at the same position.
        dest.writeLong(getId());
        dest.writeLong(line_id);
        dest.writeLong(stopDeparture_id);
        dest.writeLong(stopArrival_id);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both, or every later value is read into the wrong field.
     */
    private DirectionWithStop(Parcel source) {
        lineId = source.readString();
        cityway_direction = source.readInt();
        lineCitywayId = source.readLong();
        stopDepartureId = source.readLong();
        stopDepartureCitywayId = source.readLong();
        stopDepartureName = source.readString();
        stopArrivalId = source.readLong();
        stopArrivalCitywayId = source.readLong();
        stopArrivalName = source.readString();
        setId(source.readLong());
        line_id = source.readLong();
        stopDeparture_id = source.readLong();
        stopArrival_id = source.readLong();
    }
}
