/*
 * Contract for a proximity tab over one MarkerDescriptor type. It is attached to a
 * ProximityTabManager with a starting location, receives location, area and center updates, starts
 * and stops its own refreshing, and builds info views for the map. Watchers are told when the tab
 * changes.
 */
package com.melnenix.android.tam.ui.proximity;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;

public interface ProximityTab<T extends MarkerDescriptor> {
    void attach(ProximityTabManager proximityTabManager, LatLng location);

    Class<T> getDataClass();

    void setLocation(LatLng location);

    void setArea(LatLng location, LatLngBounds area);

    void setCenter(LatLng latLng);

    double getRadius();

    void start();

    void stop();

    boolean isRunning();

    /**
     * Creates the view used to display info windows in map
     */
    View createInfoView(T place);

    /**
     * Adds a watcher on tab changes
     */
    void addWatcher(ProximityTabWatcher watcher);

    public static interface ProximityTabWatcher<T extends MarkerDescriptor> {
        void onTabChanged(ProximityTab<T> tab);
    }
}
