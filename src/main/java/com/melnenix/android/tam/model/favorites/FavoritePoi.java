/*
 * Point-of-interest favorite that stores the poi's id and a poi kind. The kind picks the icon, the
 * proximity mode passed to the main screen and the category. BIKE and BIKE_PARKING are always
 * handled alike, and DEFAULT falls into the default branch. Attaching a Poi through setExtraDatas
 * refreshes the id and both display strings from it.
 */
package com.melnenix.android.tam.model.favorites;

import android.content.Context;
import android.content.Intent;

import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.ui.MainActivity;

import nl.qbusict.cupboard.annotation.Column;

public class FavoritePoi extends Favorite<Poi> {

    public enum PoiFavoriteType {
        PARKING,
        BIKE,
        BIKE_PARKING,
        CAR,
        DEFAULT
    }

    /**
     * All three switches below read this field; switching on a null value throws
     * NullPointerException, so it must be set before any of them run.
     */
    @Column(value = "poi_type")
    private PoiFavoriteType poiType;

    @Column(value = "id_poi")
    private CitywayId poiId;

    public FavoritePoi() {
    }

    public FavoritePoi(Poi poi, int favoriteType, PoiFavoriteType poiType) {
        super(favoriteType, poi.getName(), poi.getCity());
        poiId = poi.getCitywayId();
        this.poiType = poiType;
    }

    public CitywayId getPoiId() {
        return poiId;
    }

    @Override
    public int getIconResId() {
        switch (poiType) {
            case BIKE:
            case BIKE_PARKING:
                return 2131231133;
            case CAR:
                return 2131231140;
            case PARKING:
                return 2131231136;
            default:
                return 2131231027;
        }
    }

    /**
     * Needs extra data set, because every branch reads the poi's coordinates; only the mode
     * argument differs between branches.
     */
    @Override
    public Intent createIntent(Context context) {
        Intent launchIntent;
        switch (poiType) {
            case PARKING:
                launchIntent = MainActivity.createProximityIntent(context, getExtraDatas().getLatLng(), 1);
                break;
            case BIKE:
            case BIKE_PARKING:
                launchIntent = MainActivity.createProximityIntent(context, getExtraDatas().getLatLng(), 2);
                break;
            case CAR:
                launchIntent = MainActivity.createProximityIntent(context, getExtraDatas().getLatLng(), 3);
                break;
            default:
                launchIntent = MainActivity.createProximityIntent(context, getExtraDatas().getLatLng(), 0);
                break;
        }
        return launchIntent;
    }

    @Override
    public int getCategory() {
        switch (poiType) {
            case PARKING:
                return 3;
            case BIKE:
            case BIKE_PARKING:
                return 4;
            case CAR:
                return 5;
            default:
                return 6;
        }
    }

    @Override
    public void setExtraDatas(Poi poi) {
        super.setExtraDatas(poi);
        updateFromPoi(poi);
    }

    /**
     * Overwrites the stored id as well as both display strings, with the name first and the city
     * second, as in the constructor.
     */
    public void updateFromPoi(Poi poi) {
        poiId = poi.getCitywayId();
        firstDisplayString = poi.getName();
        secondDisplayString = poi.getCity();
    }

}
