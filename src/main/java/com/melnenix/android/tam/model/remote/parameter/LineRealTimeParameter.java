/*
 * Request body for the real-time data of one line, which Gson writes from these fields under their
 * @SerializedName keys.
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.remote.retrofit.BooleanIntAdapter;

import java.util.List;

public class LineRealTimeParameter {

    @SerializedName("stops")
    private final List<CitywayId> stops;

    @SerializedName("citywayLineId")
    private final CitywayId lineCitywayId;

    @SerializedName("lineNumber")
    private final LineTamId lineTamId;

    @SerializedName("directions")
    private final List<CitywayId> directions;

    @SerializedName("sens")
    private final int sens;

    @JsonAdapter(BooleanIntAdapter.class)
    @SerializedName("urbanLine")
    private final Boolean urbanLine;

    /**
     * Both line and directionForTam must be non-null, since ids and the urban flag are read from
     * them. The direction is stored as its int value, 1 or 2, rather than as the enum.
     */
    public LineRealTimeParameter(Line line, List<CitywayId> directions, DirectionForTam directionForTam,  List<CitywayId> stops) {
        this.stops = stops;
        this.lineCitywayId = line.getCityway();
        this.lineTamId = line.getTamId();
        this.directions = directions;
        this.sens = directionForTam.getValue();
        this.urbanLine = line.isUrban();
    }

}
