// Stand-in for the Google Play services class com.google.android.gms.maps.GoogleMap, written for
// this project: keeps state only, no rendering. It remembers markers, polylines, the camera
// position, the my-location flag, the info window adapter and the listeners; the methods marked
// "stand-in extra" are not Google API and exist so that tests can read that state or fire the
// listeners themselves.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** Nominal size of the map view, in dp, used to turn zoom levels into a visible region. */
    static final double VIEW_WIDTH = 400, VIEW_HEIGHT = 600;
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    /** Bounds of the last newLatLngBounds update; they are the visible region until the camera moves otherwise. */
    private LatLngBounds fittedBounds;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    /** Stand-in constructor: the camera starts at the options' camera, else at (0,0), zoom 2. */
    public GoogleMap(GoogleMapOptions options) {
        CameraPosition initial = options != null ? options.getCamera() : null;
        camera = initial != null ? initial : new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** Applies the update at once and then calls the camera move listener. */
    public final void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            // Padding is ignored here, unlike the real map, which fits the bounds inside the view
            // less the padding on each side.
            camera = new CameraPosition(update.bounds.getCenter(), zoomToFit(update.bounds), 0f, 0f);
            fittedBounds = update.bounds;
        } else {
            camera = new CameraPosition(update.target, camera.zoom, camera.tilt, camera.bearing);
            fittedBounds = null;
        }
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
    }

    /** No animation: same as moveCamera. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes all markers and polylines. */
    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept; the real map throws SecurityException without a location
        // permission and shows the location layer.
        myLocationEnabled = enabled;
    }

    /** A projection for the current camera; only its visible region is available. */
    public final Projection getProjection() {
        // After a newLatLngBounds update the region is exactly those bounds; on the real map it is
        // usually larger, as the view's aspect ratio seldom matches theirs.
        LatLngBounds b = fittedBounds != null ? fittedBounds : boundsAroundCamera();
        LatLng sw = b.southwest, ne = b.northeast;
        return new Projection(new VisibleRegion(sw, new LatLng(sw.latitude, ne.longitude),
                new LatLng(ne.latitude, sw.longitude), ne, b));
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /**
     * The callback is posted to the main looper and called once, as the map counts as loaded at
     * once; a callback set again before that replaces the earlier one, which is then not called.
     */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLoadedCallback == callback) {
                        onMapLoadedCallback = null;
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    /** Stand-in extra: the markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in extra: the polylines on the map, in the order they were added. */
    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in extra. */
    public final InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** Stand-in extra. */
    public final OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    /** Stand-in extra. */
    public final OnMyLocationButtonClickListener getOnMyLocationButtonClickListener() {
        return onMyLocationButtonClickListener;
    }

    /** Stand-in extra. */
    public final OnCameraMoveListener getOnCameraMoveListener() {
        return onCameraMoveListener;
    }

    /** Region shown by a VIEW_WIDTH x VIEW_HEIGHT view at the current camera (tilt and bearing ignored). */
    private LatLngBounds boundsAroundCamera() {
        LatLng t = camera.target;
        double lngSpan = 360.0 * VIEW_WIDTH / (256.0 * Math.pow(2, camera.zoom));
        double latSpan = lngSpan * VIEW_HEIGHT / VIEW_WIDTH * Math.cos(Math.toRadians(t.latitude));
        double south = Math.max(-90.0, t.latitude - latSpan / 2), north = Math.min(90.0, t.latitude + latSpan / 2);
        if (lngSpan >= 360.0) {
            return new LatLngBounds(new LatLng(south, -180.0), new LatLng(north, 180.0 - 1e-9));
        }
        return new LatLngBounds(new LatLng(south, t.longitude - lngSpan / 2),
                new LatLng(north, t.longitude + lngSpan / 2));
    }

    /** Highest zoom, within [MIN_ZOOM, MAX_ZOOM], at which the bounds fit the nominal view. */
    static float zoomToFit(LatLngBounds bounds) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double cos = Math.cos(Math.toRadians(bounds.getCenter().latitude));
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, Math.log(360.0 * VIEW_WIDTH / (256.0 * lngSpan)) / Math.log(2));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, Math.log(360.0 * VIEW_HEIGHT * cos / (256.0 * latSpan)) / Math.log(2));
        }
        return (float) Math.max(MIN_ZOOM, zoom);
    }
}
