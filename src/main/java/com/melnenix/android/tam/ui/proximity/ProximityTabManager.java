/*
 * Coordinates the map with the active proximity tab. setTab swaps tabs, stopping the old one and
 * starting the new one. load fits the map to the tab's radius and either asks the tab to attach or
 * recomputes bounds from markers already loaded. onMarkersLoaded stores markers from the current
 * tab, shows them through the MarkerLoader and fits the map to the computed bounds. setMap must
 * come before load, and setTab before refresh, load, getInfoView or setWatcher, since these use
 * map or tab without null checks.
 */
package com.melnenix.android.tam.ui.proximity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.melnenix.android.tam.BuildConfig;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.logic.map.loader.MarkerLoader;
import com.melnenix.android.tam.logic.search.SearchResult;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ProximityTabManager
{

    private final MapHelper mapHelper;

    private final MarkerLoader markerLoader;

    private GoogleMap map;

    private Collection<? extends MarkerDescriptor> markers;

    private ProximityTab tab;

    private SearchResult searchResult;

    /**
     * Starts at the build's default center until a position is set or restored.
     */
    private LatLng referencePosition = BuildConfig.DEFAULT_CENTER;

    @Inject
    public ProximityTabManager(Context context, MapHelper mapHelper)
    {
        this.mapHelper = mapHelper;
        this.markerLoader = new MarkerLoader(context);
    }

    public void setMap(GoogleMap map)
    {
        this.map = map;
        mapHelper.onMapReady(map);
        markerLoader.setMap(map);
    }

    public void setTab(ProximityTab tab)
    {
        final ProximityTab previousTab = this.tab;
        this.tab = tab;
        // Clearing markers makes the next load call attach on the new tab instead of reusing the
        // old tab's markers.
        markers = null;
        if (previousTab != null)
        {
            previousTab.stop();
        }
        tab.start();

        refresh();
    }

    public void setReferencePosition(LatLng referencePosition)
    {
        // Only stores the position; nothing moves until refresh or load.
        this.referencePosition = referencePosition;
    }

    public void refresh()
    {
        tab.setCenter(referencePosition);
    }

    public void load()
    {
        tab.setLocation(referencePosition);
        mapHelper.fitRadius(map, referencePosition, tab.getRadius());

        if (markers == null)
        {
            tab.attach(this, referencePosition);
        }
        else
        {
            computeBounds(referencePosition);
        }
    }

    private void computeBounds(LatLng position)
    {
        mapHelper.computeBounds(this, position, tab.getRadius(), markers, new MapHelper.BoundsComputationListener()
        {
            @Override
            public void onBoundsComputed(LatLngBounds bounds)
            {
                mapHelper.fitBounds(map, bounds);
                // The tab area uses the referencePosition field as read when the listener runs,
                // not the position argument.
                tab.setArea(referencePosition, bounds);
            }
        });
    }

    <T extends MarkerDescriptor> void onMarkersLoaded(ProximityTab<T> tab, List<T> markers)
    {
        // Results from a tab that is no longer current are dropped, so a late load after a tab
        // switch cannot replace the new tab's markers.
        if (tab == this.tab)
        {
            // Old markers are cleared first so only the current tab's markers remain on the map.
            markerLoader.clear();
            this.markers = markers;
            markerLoader.load(tab.getClass()
                    .getName(), markers);
            computeBounds(referencePosition);
        }
    }

    public void release()
    {
        if (tab != null)
        {
            tab.stop();
        }

        if (map != null)
        {
            mapHelper.disableMyLocation(map);
            markerLoader.cancelLoading();
        }
    }

    public void saveState(Bundle outState)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("STATE_REFERENCE_POSITION", referencePosition);
        bundle.putParcelable("STATE_SEARCH_RESULT", searchResult);
        // State is nested under one key so restoreState can tell whether this manager saved
        // anything.
        outState.putBundle("STATE_PROXIMITY_TAB_MANAGER", bundle);
    }

    public void restoreState(Bundle savedInstanceState)
    {
        Bundle bundle = savedInstanceState.getBundle("STATE_PROXIMITY_TAB_MANAGER");
        if (bundle != null)
        {
            referencePosition = bundle.getParcelable("STATE_REFERENCE_POSITION");
            searchResult = bundle.getParcelable("STATE_SEARCH_RESULT");
        }
    }


    public MarkerDescriptor findDescriptor(Marker marker)
    {
        return markerLoader.getDescriptor(marker);
    }


    public View getInfoView(MarkerDescriptor descriptor)
    {
        return tab.createInfoView(descriptor);
    }

    public void setWatcher(ProximityTab.ProximityTabWatcher watcher)
    {
        this.tab.addWatcher(watcher);
    }
}
