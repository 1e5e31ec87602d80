/*
 * Collects an optional location and bounds through chained setters and turns them into a concrete
 * stop, point-of-interest or stop-on-line criteria. The Criteria methods it inherits all throw, so
 * the object is never run as a query itself. Only the three build methods yield one, each copying
 * whatever fields were set.
 */
package com.melnenix.android.tam.ui.proximity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;

class PlaceCriteria extends Criteria<Place> {
    private LatLng location;
    private LatLngBounds bounds;

    /**
     * isFiltered, hasOrderBy and build all throw UnsupportedOperationException, so passing this
     * object anywhere that evaluates it as a Criteria fails at that call.
     */
    @Override
    public boolean isFiltered() {
        throw new UnsupportedOperationException("Use buildStopCriteria() and buildPoiCriteria() to create *real* Criteria");
    }

    @Override
    public boolean hasOrderBy() {
        throw new UnsupportedOperationException("Use buildStopCriteria() and buildPoiCriteria() to create *real* Criteria");
    }

    @Override
    protected void build() {
        throw new UnsupportedOperationException("Use buildStopCriteria() and buildPoiCriteria() to create *real* Criteria");
    }

    public PlaceCriteria setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public PlaceCriteria setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    public StopCriteria buildStopCriteria() {
        StopCriteria stopCriteria = new StopCriteria();

        // A null field skips its setter rather than passing null on, so an unset bounds or
        // location leaves the built criteria as it was constructed.
        if (bounds != null) {
            stopCriteria.setBounds(bounds);
        }

        if (location != null) {
            stopCriteria.setLocation(location);
        }

        return stopCriteria;
    }

    public PoiCriteria buildPoiCriteria() {
        // Unlike the stop and stop-on-line builders, this result also carries the fixed type "TAM"
        // before bounds and location are applied.
        PoiCriteria poiCriteria = new PoiCriteria().setType("TAM");

        if (bounds != null) {
            poiCriteria.setBounds(bounds);
        }

        if (location != null) {
            poiCriteria.setLocation(location);
        }

        return poiCriteria;
    }

    public StopOnLineCriteria buildStopOnLineCriteria() {
        StopOnLineCriteria stopOnLineCriteria = new StopOnLineCriteria();

        if (bounds != null) {
            stopOnLineCriteria.setBounds(bounds);
        }

        if (location != null) {
            stopOnLineCriteria.setLocation(location);
        }

        return stopOnLineCriteria;
    }

    public LatLng getLocation() {
        return location;
    }
}
