/*
 * Shows map markers only for descriptors inside the visible map region, and adds more as the
 * camera moves. load stores the descriptor collection and hooks a camera-move listener. Each move
 * runs reloadMarkers, which cancels any running filter task and starts a new one with the current
 * bounds. The task filters on a background thread and returns the visible subset to addMarkers on
 * the main thread, which adds markers for descriptors not yet shown. setMap must come before load,
 * because load calls the map directly.
 */
package com.melnenix.android.tam.logic.map.loader;

import android.content.Context;
import android.os.AsyncTask;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MarkerLoader {

    private final Context context;
    /**
     * Descriptors that already have a marker, judged by their equals and hashCode, so none is
     * added twice. Markers are removed only by clear.
     */
    private final Set<MarkerDescriptor> loadedDescriptors;
    private final SimpleArrayMap<Marker, MarkerDescriptor> descriptorsByMarker;
    private final GoogleMap.OnCameraMoveListener cameraMoveListener;

    private GoogleMap map;
    private MarkerLoaderTask loaderTask;
    private Collection<? extends MarkerDescriptor> descriptors;

    /**
     * One shared instance, passed to every styleMarker call.
     */
    private static final MarkerOptions markerOptions = new MarkerOptions();

    public MarkerLoader(Context context) {
        this.context = context;
        loadedDescriptors = new HashSet<>();
        descriptorsByMarker = new SimpleArrayMap<>();
        cameraMoveListener = new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Fires on every camera move, so a drag starts and cancels many tasks in turn.
                reloadMarkers();
            }
        };
    }

    public void setMap(GoogleMap googleMap) {
        map = googleMap;
    }

    /**
     * Replaces the data set. Descriptors already shown keep their markers until clear is called.
     */
    public void load(String uri, Collection<? extends MarkerDescriptor> loadedData) {
        descriptors = loadedData;
        map.setOnCameraMoveListener(cameraMoveListener);
        reloadMarkers();
    }

    public MarkerDescriptor getDescriptor(Marker marker) {
        return descriptorsByMarker.get(marker);
    }

    /**
     * Removes every marker from the map and empties both bookkeeping collections, so the next
     * reload adds all visible descriptors again.
     */
    public void clear() {
        map.clear();
        loadedDescriptors.clear();
        descriptorsByMarker.clear();
    }

    public void cancelLoading() {
        if (loaderTask != null) {
            loaderTask.cancel(true);
        }
    }

    private void reloadMarkers() {
        // Only the newest bounds matter. A cancelled task stops its loop early, and AsyncTask does
        // not run onPostExecute for a cancelled task.
        if (loaderTask != null) {
            loaderTask.cancel(true);
        }

        if (map != null && descriptors != null) {
            // bounds of the currently visible map region
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            // The bounds are read here on the main thread, so the background thread only tests
            // points against this fixed rectangle.
            loaderTask = new MarkerLoaderTask(this, bounds, descriptors);
            loaderTask.execute();
        } else {
            Logger.d("googleMap is null || data is null");
        }
    }

    private void addMarkers(Collection<MarkerDescriptor> filtered) {
        if (map == null) {
            Logger.d("googleMap is null");
            return;
        }

        for (MarkerDescriptor descriptor : filtered) {
            if (!loadedDescriptors.contains(descriptor)) {
                // A marker is created only for a visible descriptor not yet in loadedDescriptors.
                // Its Marker key lets getDescriptor map a clicked marker back to its data.
                MarkerOptions options = descriptor.styleMarker(context, markerOptions);
                Marker marker = map.addMarker(options);
                descriptorsByMarker.put(marker, descriptor);
                loadedDescriptors.add(descriptor);
            }
        }
    }

    private static class MarkerLoaderTask extends AsyncTask<Void, Void, Collection<MarkerDescriptor>> {
        private final LatLngBounds bounds;
        private final Collection<? extends MarkerDescriptor> descriptors;
        /**
         * Held weakly so a pending task does not keep the loader alive. If the loader has been
         * collected, deliverResult drops the result.
         */
        private final WeakReference<MarkerLoader> loaderRef;

        public MarkerLoaderTask(MarkerLoader loader, LatLngBounds bounds,
                                Collection<? extends MarkerDescriptor> descriptors) {
            this.bounds = bounds;
            this.descriptors = descriptors;
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        protected Collection<MarkerDescriptor> doInBackground(Void... voids) {
            return filterVisible(voids);
        }

        @Override
        protected void onPostExecute(Collection<MarkerDescriptor> candidates) {
            deliverResult(candidates);
        }

        protected Collection<MarkerDescriptor> filterVisible(Void... voids) {
            // The initial capacity assumes about a third are visible: 300 descriptors start the
            // list at 100 slots, which grow if more match. An empty input gives capacity 0.
            Collection<MarkerDescriptor> result = new ArrayList<>(descriptors.size() / 3);
            for (MarkerDescriptor candidate : descriptors) {
                // Checked for each item, so cancel(true) from the next reload stops the scan
                // quickly.
                if (isCancelled()) {
                    break;
                }
                if (bounds.contains(candidate.getLatLng())) {
                    result.add(candidate);
                }
            }
            return result;
        }

        protected void deliverResult(Collection<MarkerDescriptor> filtered) {
            MarkerLoader loader = loaderRef.get();
            if (loader != null) {
                loader.addMarkers(filtered);
            }
        }
    }

}
