/*
 * Describes one stop on one line for a real-time request. It holds the Cityway and TAM ids of the
 * stop and the line, an urban flag, a list of Cityway direction ids and the direction enum. The
 * StopOnLine constructors read each value from that object and chain down to the full constructor,
 * and RealTimeParameter groups several of these under stopList.
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.remote.retrofit.BooleanIntAdapter;

import java.util.Collections;
import java.util.List;

public class StopForRealTime {

    @SerializedName("citywayStopId")
    private final CitywayId stopCitywayId;

    @SerializedName("tamStopId")
    private final TamId stopTamId;

    @SerializedName("citywayLineId")
    private final CitywayId lineCitywayId;

    @SerializedName("lineNumber")
    private final LineTamId lineId;

    @JsonAdapter(BooleanIntAdapter.class)
    @SerializedName("urbanLine")
    private final Boolean isUrban;

    @SerializedName("directions")
    private final List<CitywayId> directions;

    @SerializedName("sens")
    private final DirectionForTam directionForTam;

    public StopForRealTime(StopOnLine stopOnLine) {
        // Sends only the stop's own direction, as an immutable one-element list.
        this(stopOnLine, Collections.singletonList(stopOnLine.getDirectionCitywayId()));
    }

    /**
     * stopOnLine must be non-null; the directions list is kept as given, not copied.
     */
    public StopForRealTime(StopOnLine stopOnLine, List<CitywayId> directions) {
        this(stopOnLine.getStopCitywayId(),
             stopOnLine.getStopTamId(),
             stopOnLine.getLineCitywayId(),
             stopOnLine.getLineTamId(),
             stopOnLine.isLineUrban(),
             directions,
             stopOnLine.getDirectionForTam());
    }

    public StopForRealTime(CitywayId stopCitywayId, TamId stopTamId,
                           CitywayId lineCitywayId, LineTamId lineId,
                           boolean isUrban,
                           List<CitywayId> directions, DirectionForTam directionForTam) {
        this.stopCitywayId = stopCitywayId;
        this.stopTamId = stopTamId;
        this.lineCitywayId = lineCitywayId;
        this.lineId = lineId;
        // The primitive is boxed, so urbanLine always holds a value here.
        this.isUrban = isUrban;
        this.directions = directions;
        this.directionForTam = directionForTam;
    }

}
