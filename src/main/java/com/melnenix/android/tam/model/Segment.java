/*
 * Segment is a database row for a stretch of line drawn between two stops, holding both stops' TAM
 * ids, a line colour and an encoded polyline. Its points are decoded lazily by iterating the
 * stored string.
 */
package com.melnenix.android.tam.model;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.play.utils.LineStringIterable;
import com.melnenix.android.tam.model.id.TamId;

import nl.qbusict.cupboard.annotation.Column;

public class Segment extends Entity {
    @Column("from_stop_tam_id")
    private long fromStopTamId;

    @Column("to_stop_tam_id")
    private long toStopTamId;

    @Column("line_color")
    private String lineColor;

    @Column("polyline")
    private String polyline;

    public String getLineColor() {
        return lineColor;
    }

    /**
     * Both stop ids are interned, so equal ids come back through TamId.intern rather than as raw
     * longs.
     */
    public TamId getFromStopTamId() {
        return TamId.intern(fromStopTamId);
    }

    public TamId getToStopTamId() {
        return TamId.intern(toStopTamId);
    }

    /**
     * Returns a new LineStringIterable over the stored string on every call, so each caller
     * decodes the polyline again.
     */
    public Iterable<LatLng> getPolylinePoints() {
        return new LineStringIterable(polyline);
    }
}
