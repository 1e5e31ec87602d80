/*
 * Fills the contents of Google Map info windows for proximity markers, resolving each marker to
 * its descriptor through the tab manager, which must be set before any window opens. For a stop it
 * returns a name-only view at once, fetches the stop's lines asynchronously, and then, if the
 * window is still open, rebuilds the view with line icons and reshows it. For a POI it builds the
 * view from the tab's own info view and installs a watcher so that tab changes trigger a debounced
 * rebuild. A one-entry cache of descriptor and view lets the reshow's getInfoContents call return
 * the rebuilt view without fetching again.
 */
package com.melnenix.android.tam.ui.proximity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.injection.annotation.ForActivity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stop;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.util.List;

import javax.inject.Inject;

public class ProximityInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * All delayed refreshes are posted here; a Handler made without a Looper argument uses the
     * looper of the thread that initializes this class.
     */
    private static final Handler mainHandler = new Handler();

    private final Context context;
    private final DataAccess dataAccess;
    private ProximityTabManager tabManager;
    /**
     * One-entry cache filled only by the delayed refreshes; getInfoContents compares descriptors
     * by identity, not equals.
     */
    private MarkerDescriptor lastMarkerDescriptor;
    private View cachedView;

    @Inject
    public ProximityInfoWindowAdapter(@ForActivity Context context, DataAccess dataAccess) {
        this.context = context;
        this.dataAccess = dataAccess;
    }

    public void setTabManager(ProximityTabManager tabManager) {
        this.tabManager = tabManager;
    }

    /**
     * Cancels any pending DataAccess requests keyed by this instance, the same key that
     * getInfoContents passes to getEntities.
     */
    public void register() {
        dataAccess.cancelRequests(this);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so only getInfoContents supplies
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        if (tabManager == null) {
            throw new IllegalStateException("proximityTabManager must be set before the info window can be displayed");
        }

        final MarkerDescriptor descriptor = tabManager.findDescriptor(marker);

        // use cached value if it matches
        if (descriptor == lastMarkerDescriptor && cachedView != null) {
            return cachedView;
        }

        View infoView = null;
        if (descriptor instanceof Stop) {
            final Stop stop = (Stop) descriptor;

            LineCriteria lineCriteria = new LineCriteria().byStop(stop);

            // The name-only view is returned right away, and the lines are added later by the
            // listener below.
            infoView = createStopInfoView(stop, null);

            dataAccess.getEntities(this, Line.class, lineCriteria, new TaskCompletionListener<List<Line>>() {
                @Override
                public void onSuccess(final List<Line> lines) {
                    // If the window was closed before the lines arrived, the result is dropped and
                    // nothing is cached.
                    if (marker.isInfoWindowShown()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View infoView = createStopInfoView(stop, lines);
                                // Cached first, so the redisplay's getInfoContents() call
                                // returns this view and does not fetch again.
                                rememberWindow(descriptor, infoView);
                                // Hiding and then showing the marker makes the map ask for the
                                // contents again, which picks up the cached view.
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }
                        }, 200);
                    }
                }
            });
        } else if (descriptor instanceof Poi) {
            final Poi poi = (Poi) descriptor;

            infoView = createPoiInfoView(poi);

            // Shared by the watcher for both cases: while the window is open it rebuilds and
            // reshows, and once the window is closed it tears the watcher down.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (marker.isInfoWindowShown()) {
                        View infoView = createPoiInfoView(poi);
                        rememberWindow(descriptor, infoView);
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    } else {
                        // Once the window is closed, the watcher and the cached window are dropped
                        // so tab changes stop triggering refreshes and a later opening builds and
                        // watches the window anew.
                        tabManager.setWatcher(null);
                        rememberWindow(null, null);
                    }
                }
            };

            // Each tab change removes the pending runnable and reposts it 400 ms later, so changes
            // that arrive less than 400 ms apart produce a single rebuild.
            tabManager.setWatcher(new ProximityTab.ProximityTabWatcher() {
                @Override
                public void onTabChanged(ProximityTab tab) {
                    mainHandler.removeCallbacks(runnable);
                    mainHandler.postDelayed(runnable, 400);
                }
            });
        } else {
            // Other descriptor types only log, and the null returned leaves the map to show its
            // default contents.
            Logger.d("Unsupported marker type %s", descriptor);
        }

        return infoView;
    }

    private void rememberWindow(MarkerDescriptor descriptor, View infoView) {
        lastMarkerDescriptor = descriptor;
        cachedView = infoView;
    }

    private View createStopInfoView(Stop stop, List<Line> lineList) {
        View view = LayoutInflater.from(context).inflate(R.layout.proximity_stop_infoview, null, false);

        TextView stopName = (TextView) view.findViewById(R.id.titleTextView);
        stopName.setText(stop.getName());

        // only fill lines if list is not null (may be null if not yet fetched)
        if (lineList != null) {
            GridLayout linesLayout = (GridLayout) view.findViewById(R.id.linesGridLayout);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // One margin template, top and right set to line_logo_info_margin, is copied for each
            // icon, so no LayoutParams instance is shared between children.
            int pixels = context.getResources().getDimensionPixelOffset(R.dimen.line_logo_info_margin);
            layoutParams.setMargins(0, pixels, pixels, 0);

            for (Line line : lineList) {
                LineIcon lineIcon = new LineIcon(context, null, R.attr.logoStyle);
                LineIconHelper.bindLineIcon(lineIcon, line);

                linesLayout.addView(lineIcon, new GridLayout.LayoutParams(layoutParams));
            }
        }

        return view;
    }

    private View createPoiInfoView(Poi poi) {
        // When the tab manager gives no view for this POI, null is returned as well, and no title
        // layout is inflated.
        View poiView = tabManager.getInfoView(poi);

        if (poiView != null) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.proximity_top_infoview, null, false);

            TextView nameView = (TextView) view.findViewById(R.id.titleTextView);
            nameView.setText(poi.getName());

            view.addView(poiView);
            return view;
        } else {
            return null;
        }
    }
}
