/*
 * Value key made of a stop id, a line id and a direction; its equals and hashCode make it usable
 * in hash-based collections.
 */
package com.melnenix.android.tam.model.favorites;

import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

/**
 * Représente ce qui permet d'identifier un arrêt sur une ligne.
 */
public class StopOnLineIdentifier {
    private TamId stopId;
    private LineTamId lineTamId;
    private DirectionForTam directionForTam;

    public StopOnLineIdentifier(TamId stopId, LineTamId lineTamId, DirectionForTam directionForTam) {
        this.stopId = stopId;
        this.lineTamId = lineTamId;
        this.directionForTam = directionForTam;
    }

    public TamId getStopId() {
        return stopId;
    }

    public LineTamId getLineTamId() {
        return lineTamId;
    }

    public DirectionForTam getDirectionForTam() {
        return directionForTam;
    }

    /**
     * The direction is compared with ==, while both ids use their own equals. Both ids on this
     * side are dereferenced, so a null stopId or lineTamId here throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopOnLineIdentifier that = (StopOnLineIdentifier) o;

        return stopId.equals(that.stopId) && lineTamId.equals(that.lineTamId) && directionForTam == that.directionForTam
                ;
    }

    /**
     * Folds stop, line and direction in that order with a multiplier of 31, counting each null as
     * 0.
     */
    @Override
    public int hashCode() {
        int result = stopId != null ? stopId.hashCode() : 0;
        result = 31 * result + (lineTamId != null ? lineTamId.hashCode() : 0);
        result = 31 * result + (directionForTam != null ? directionForTam.hashCode() : 0);
        return result;
    }
}
