/*
 * StopSequence is a database row giving one stop's position within a line's ordered stop list,
 * with its ids, name, arrival flag and pmr flag. The raw stop_id and stopzone_id columns are
 * exposed as longs, while the separate stopId and stopCitywayId values are interned into id
 * objects.
 */
package com.melnenix.android.tam.model;

import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.TamId;

import nl.qbusict.cupboard.annotation.Column;

public class StopSequence extends Entity {
    private long stop_id;
    private long stopzone_id;

    @Column("stopSequence")
    private long positionInSequence;
    private long stopId;
    private long stopCitywayId;
    private String stopName;
    private boolean isArrival;
    @Column("stop_pmr")
    private boolean pmr;
    private String lineId;

    /**
     * Returns the stop_id column, which differs from the stopId value behind getStopTamId.
     */
    public long getStopId() {
        return stop_id;
    }

    public long getStopzoneId() {
        return stopzone_id;
    }

    public long getPositionInSequence() {
        return positionInSequence;
    }

    public TamId getStopTamId() {
        return TamId.intern(stopId);
    }

    public CitywayId getStopCitywayId() {
        return CitywayId.intern(stopCitywayId);
    }

    public String getStopName() {
        return stopName;
    }

    public boolean isArrival() {
        return isArrival;
    }

    public boolean isPmr() {
        return pmr;
    }

    /**
     * The pmr flag is printed under the label prm.
     */
    @Override
    public String toString() {
        return "StopSequence{" +
            "positionInSequence=" + positionInSequence +
            ", stopId=" + stopId +
            ", stopName='" + stopName + '\'' +
            ", lineId=" + lineId +
            ", prm=" + pmr +
            '}';
    }
}
