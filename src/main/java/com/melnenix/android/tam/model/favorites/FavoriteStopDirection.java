/*
 * Favorite for one stop on one line in one direction, stored as three id columns. When the
 * favorite is opened, the attached StopOnLine is passed to the schedule screen.
 */
package com.melnenix.android.tam.model.favorites;

import android.content.Context;
import android.content.Intent;

import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.ui.ScheduleActivity;

import nl.qbusict.cupboard.annotation.Column;

public class FavoriteStopDirection extends Favorite<StopOnLine> {

    @Column(value = "id_stop")
    private TamId stopId;

    @Column(value = "id_line")
    private LineTamId lineId;

    @Column(value = "direction")
    private DirectionForTam direction;

    public FavoriteStopDirection() {
    }

    /**
     * Here the second display line starts as the line picto, but setExtraDatas replaces it with
     * the arrival name, so the two paths show different text.
     */
    public FavoriteStopDirection(StopOnLine stopOnLine, int favoriteType) {
        super(favoriteType, stopOnLine.getName(), stopOnLine.getLinePicto());
        stopId = stopOnLine.getStopTamId();
        lineId = stopOnLine.getLineTamId();
        direction = stopOnLine.getDirectionForTam();
    }

    public TamId getStopId() {
        return stopId;
    }

    public LineTamId getLineId() {
        return lineId;
    }

    public DirectionForTam getDirection() {
        return direction;
    }

    @Override
    public int getIconResId() {
        return 2131231027;
    }

    /**
     * Passes the attached StopOnLine through unchanged; it is null until setExtraDatas has been
     * called.
     */
    @Override
    public Intent createIntent(Context context) {
        return ScheduleActivity.newIntent(context, getExtraDatas());
    }

    @Override
    public int getCategory() {
        return 1;
    }

    @Override
    public void setExtraDatas(StopOnLine stopOnLine) {
        super.setExtraDatas(stopOnLine);
        updateFromStopOnLine(stopOnLine);
    }

    /**
     * Leaves the stored ids untouched, unlike FavoritePoi's update, so only the display text
     * follows the new value.
     */
    private void updateFromStopOnLine(StopOnLine stopOnLine) {
        firstDisplayString = stopOnLine.getName();
        secondDisplayString = stopOnLine.getArrivalName();
    }

}
