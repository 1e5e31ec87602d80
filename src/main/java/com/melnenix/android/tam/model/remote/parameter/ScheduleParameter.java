/*
 * Request body for the timetable of one stop on one line for a given day. It holds the Cityway and
 * TAM ids of both the stop and the line, the direction ids, and the direction as the enum.
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.remote.retrofit.BooleanIntAdapter;

import java.util.List;

import org.joda.time.LocalDate;

public class ScheduleParameter {

    @SerializedName("date")
    private final LocalDate date;

    @SerializedName("citywayStopId")
    private final CitywayId stopCitywayId;

    @SerializedName("tamStopId")
    private final TamId stopTamId;

    @SerializedName("citywayLineId")
    private final CitywayId lineCitywayId;

    @SerializedName("lineNumber")
    private final LineTamId lineTamId;

    @SerializedName("directions")
    private final List<CitywayId> directions;

    /**
     * Unlike LineRealTimeParameter, the direction is kept as the enum, so its JSON form depends on
     * how Gson is set up for DirectionForTam rather than on getValue.
     */
    @SerializedName("sens")
    private final DirectionForTam sens;

    @JsonAdapter(BooleanIntAdapter.class)
    @SerializedName("urbanLine")
    private final Boolean isLineUrban;

    /**
     * A null date becomes LocalDate.now(), today in the default time zone. Every other value comes
     * from stopOnLine, which must be non-null, or from the caller's directions list.
     */
    public ScheduleParameter(LocalDate date, StopOnLine stopOnLine, List<CitywayId> directions) {
        this(date == null ? LocalDate.now() : date,
            stopOnLine.getStopCitywayId(),
            stopOnLine.getStopTamId(),
            stopOnLine.getLineCitywayId(),
            stopOnLine.getLineTamId(),
            directions,
            stopOnLine.getDirectionForTam(),
            stopOnLine.isLineUrban());
    }

    /**
     * Here the date is kept as given, null included. The primitive isLineUrban is boxed, so
     * urbanLine always has a value when built through these constructors.
     */
    public ScheduleParameter(LocalDate date, CitywayId stopCitywayId, TamId stopTamId, CitywayId lineCitywayId, LineTamId lineTamId, List<CitywayId> directions, DirectionForTam sens, boolean isLineUrban) {
        this.date = date;
        this.stopCitywayId = stopCitywayId;
        this.stopTamId = stopTamId;
        this.lineCitywayId = lineCitywayId;
        this.lineTamId = lineTamId;
        this.directions = directions;
        this.sens = sens;
        this.isLineUrban = isLineUrban;
    }

}
