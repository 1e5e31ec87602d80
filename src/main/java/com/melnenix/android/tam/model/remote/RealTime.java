/*
 * Holds real-time data for one stop on one line and direction: the upcoming passages plus the
 * stop, line and direction ids under both the Tam and Cityway schemes. The getters wrap the raw
 * ids with the intern factories, and matchesStop uses them to decide whether this result belongs
 * to a given StopIdentifier.
 */
package com.melnenix.android.tam.model.remote;

import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.StopIdentifier;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import java.util.Collections;
import java.util.List;

public class RealTime
{
    /**
     * Starts empty so that a response without passages yields an empty list instead of null.
     */
    private List<NextPassingTime> stopNextTime = Collections.emptyList();
    @SerializedName(value = "tam_stop_id")
    private long stopId;
    private String stopName;
    @SerializedName(value = "cityway_stop_id")
    private long stopCitywayId;
    @SerializedName(value = "tam_line_id")
    private String lineId;
    @SerializedName(value = "cityway_line_id")
    private long lineCitywayId;
    /**
     * Zero here means the direction id is undefined; matchesStop then compares directionForTam
     * instead.
     */
    @SerializedName(value = "line_direction")
    private long lineDirectionCitywayId;
    private String lineDirectionName;
    @SerializedName(value = "sens")
    private DirectionForTam directionForTam;

    public RealTime()
    {
    }

    public TamId getStopTamId()
    {
        return TamId.intern(stopId);
    }

    public CitywayId getStopCitywayId()
    {
        return CitywayId.intern(stopCitywayId);
    }

    public LineTamId getLineTamId()
    {
        return LineTamId.intern(lineId);
    }

    public CitywayId getLineCitywayId()
    {
        return CitywayId.intern(lineCitywayId);
    }

    public CitywayId getLineDirectionCitywayId()
    {
        return CitywayId.intern(lineDirectionCitywayId);
    }

    public List<NextPassingTime> getStopNextTime()
    {
        return this.stopNextTime;
    }

    public DirectionForTam getDirectionForTam()
    {
        return this.directionForTam;
    }

    /**
     * Stop and line each match if either their Tam id or their Cityway id matches, so one scheme
     * agreeing is enough; the direction must also match, and all three conditions are required.
     */
    public boolean matchesStop(StopIdentifier stop)
    {
        final boolean isSameStop = getStopTamId().equals(stop.getStopTamId())
                                   || getStopCitywayId().equals(stop.getStopCitywayId());
        final boolean isLineTheSame = getLineTamId().equals(stop.getLineTamId())
                                      || getLineCitywayId().equals(stop.getLineCitywayId());
        /*
         * When the line direction ID is undefined (0),
         * the Tam direction is compared instead.
         */
        final boolean isDirectionTheSame =
                (getLineDirectionCitywayId().intValue() == 0 && getDirectionForTam().equals(stop.getDirectionForTam()))
                || getLineDirectionCitywayId().equals(stop.getDirectionCitywayId());
        return isSameStop && isLineTheSame && isDirectionTheSame;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("RealTime{");
        sb.append("stopName='").append(stopName).append('\'');
        sb.append(", lineId='").append(lineId).append('\'');
        sb.append(", lineCitywayId='").append(lineCitywayId).append('\'');
        sb.append(", lineDirectionName='").append(lineDirectionName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
