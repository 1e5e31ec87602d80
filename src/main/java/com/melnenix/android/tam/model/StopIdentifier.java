/*
 * StopIdentifier names a stop on a line in a direction, exposing both the TAM ids and the Cityway
 * ids plus the direction as TAM expects it.
 */
package com.melnenix.android.tam.model;

import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

public interface StopIdentifier {
    TamId getStopTamId();

    LineTamId getLineTamId();

    CitywayId getStopCitywayId();

    CitywayId getLineCitywayId();

    CitywayId getDirectionCitywayId();

    DirectionForTam getDirectionForTam();
}
