package com.melnenix.android.tam.logic.map;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Place;

import dagger.Lazy;

import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * Helper class providing methods like map async initialization and zooming
 */
public class MapHelper {
    private final BackgroundExecutor executor;
    private final DistanceHelper distanceHelper;
    private final Lazy<LocationSource> locationSource;
    private final int padding;

    // Weak keys, so that owners of pending tasks can still be garbage collected
    private WeakHashMap<Object, Future> pendingTasks = new WeakHashMap<>();

    public MapHelper(Context context, BackgroundExecutor executor, DistanceHelper distanceHelper,
                     Lazy<LocationSource> locationSource) {
        this.executor = executor;
        this.distanceHelper = distanceHelper;
        this.locationSource = locationSource;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.property_map_padding);
    }

    /**
     * Callback to receive the Google Map object once it has been initialized
     *
     * @param googleMap the initialized Google Map object
     */
    public void onMapReady(GoogleMap googleMap) {
    }

    /**
     * Adjusts map bounds so that given radius around given center is fully visible
     *
     * @param googleMap Map to zoom
     * @param center Center point of zoom bounds
     * @param radiusMeters Radius in meters
     */
    public void fitRadius(GoogleMap googleMap, LatLng center, double radiusMeters) {
        LatLngBounds bounds = boundsAround(center, radiusMeters);
        fitBounds(googleMap, bounds);
    }

    /**
     * Adjusts map bounds so that they fully display the specified bounds
     *
     * @param googleMap Map to zoom
     * @param bounds Bounds to display
     */
    public void fitBounds(final GoogleMap googleMap, final LatLngBounds bounds) {
        // Camera bounds need the map size, so zooming waits for the map to load; this replaces any
        // earlier load callback.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                } catch (IllegalStateException ex) {
                    Logger.w("Padding too small?", ex.getMessage());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                }
            }
        });
    }

    /**
     * Cancel all the pending tasks initiated from this helper
     */
    public void cancelPendingTasks() {
        // Keys are weak, so entries whose owner was collected are no longer cancelled here.
        for (Future task : pendingTasks.values()) {
            task.cancel(true);
        }
    }

    /**
     * Disable automatic location display on a Google Map
     *
     * @param googleMap Map in which the location display should be disabled
     */
    public void disableMyLocation(GoogleMap googleMap) {
        // Null maps are accepted; pending tasks are cancelled regardless.
        if (googleMap != null) {
            if (googleMap.isMyLocationEnabled())
                googleMap.setMyLocationEnabled(false);
        }
        cancelPendingTasks();
    }

    /**
     * Computes a square bounds that includes the area around a given center and with a given
     * radius (in meters)
     */
    public static LatLngBounds boundsAround(LatLng center, double radius) {
        // Points at the four compass bearings, each radius meters from center; their bounding box
        // contains the circle.
        return new LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(center, radius, 0d))// North
                .include(SphericalUtil.computeOffset(center, radius, 90d))// East
                .include(SphericalUtil.computeOffset(center, radius, 180d))// South
                .include(SphericalUtil.computeOffset(center, radius, 270d))// West
                .build();
    }

    /**
     * Computes a square bounds that includes the area around a given center, with a given radius
     * (in meters) and also 2 additional locations, e.g. nearest places that may not be
     * included in the area defined by the radius.
     *
     * @param owner arbitrary object that is associated to this computation, e.g. a fragment to
     *              avoid leaks
     */
    public void computeBounds(final Object owner, final LatLng center, final double radius,
                              final Iterable<? extends Place> nearbyOptional,
                              final BoundsComputationListener listener) {
        Future task = pendingTasks.get(owner);
        // Only one computation per owner runs; a newer request cancels the older one.
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }

        Future<LatLngBounds> future = new BackgroundTask() {
            @Override
            public Object call() throws Exception {
                return computeInBackground();
            }

            public LatLngBounds computeInBackground() throws Exception {
                // Decrease priority of logically secondary operation
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Thread.currentThread().setName("MapHelper_Worker");
                return boundsIncludingNearest(center, radius, nearbyOptional,
                        distanceHelper);
            }
        }.submit(executor, new TaskCompletionListener<LatLngBounds>() {
            @Override
            public void onSuccess(LatLngBounds result) {
                // Removing the entry lets the owner be tracked anew and avoids cancelling a
                // finished task.
                pendingTasks.remove(owner);
                listener.onBoundsComputed(result);
            }
        });
        // Stored after submit; a task finishing before this line has its completed future stored
        // here.
        pendingTasks.put(owner, future);
    }

    /**
     * Notifies the listener once the view of the map fragment has its actual size
     *
     * @param mapFragment
     * @param listener
     */
    public static void whenMapDisplayed(SupportMapFragment mapFragment,
                                        final OnMapDisplayedListener listener) {
        if (mapFragment != null && mapFragment.getView() != null) {
            whenViewLaidOut(mapFragment.getView(), listener);
        } else {
            Logger.w("MapFragment not ready!");
        }
    }

    public static void whenViewLaidOut(final View view, final OnMapDisplayedListener listener) {
        // A view already laid out is reported at once; otherwise the callback waits for the first
        // layout with a non-zero size.
        if (view.getHeight() > 0 && view.getWidth() > 0) {
            listener.onMapDisplayed();
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (view.getHeight() > 0 && view.getWidth() > 0) {
                                listener.onMapDisplayed();
                                // removeGlobalOnLayoutListener is deprecated from Jelly Bean on
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The listener is removed only after a non-zero size was seen,
                                    // so it fires once.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the bounds containing a given center, a given radius (in meters) and also 2
     * additional locations, e.g. nearest places that may not be included in the area defined
     * by the radius.
     *
     * @param radius Radius in meters
     * @param nearbyOptional Optional collection of Places to include too if they are not in
     *                            distance radius
     */
    private static LatLngBounds boundsIncludingNearest(LatLng center, double radius,
                                                       Iterable<? extends Place> nearbyOptional,

                                                       DistanceHelper distanceHelper) {
        LatLngBounds baseBounds = boundsAround(center, radius);

        final Thread self = Thread.currentThread();
        LatLng[] nearest = new LatLng[2];
        double[] nearestDistance = new double[2];
        if (nearbyOptional != null) {
            int results = 0;
            for (Place place : nearbyOptional) {
                // Cancellation interrupts the worker; the radius-only bounds are returned early.
                if (self.isInterrupted())
                    return baseBounds;
                LatLng position = place.getLatLng();

                // Already enough places included in bounds?
                if (baseBounds.contains(position) && (++results) >= 2) {
                    break;
                }
                double distance = distanceHelper.distanceBetween(center, position);
                // Keep top 2 nearest
                for (int i = 0; i < 2; i++) {
                    LatLng nearestItem = nearest[i];
                    double nearestDistanceItem = nearestDistance[i];

                    // Fills slot 0 first; a closer place replaces the first slot it beats without
                    // shifting the old value down, so the slots are not strictly sorted.
                    if (nearestItem == null || distance < nearestDistanceItem) {
                        nearest[i] = position;
                        nearestDistance[i] = distance;
                        break;
                    }
                }
            }

            // Not enough results? Search less restrictive bounds
            if (results < 2) {
                // Slot 1 is tried before slot 0; a zero distance counts as an empty slot.
                for (int i = 2 - 1; i >= 0; i--) {
                    if (self.isInterrupted())
                        return baseBounds;
                    double currentBestNearest = nearestDistance[i];
                    if (currentBestNearest != 0) {
                        // Recurses with that place's distance as radius, if larger, and no places,
                        // so it terminates after one level; the new bounds contain the radius and
                        // the chosen place.
                        return boundsIncludingNearest(center, Math.max(radius, currentBestNearest), null,
                                distanceHelper);
                    }
                }
            }
        }

        return baseBounds;
    }

    public interface BoundsComputationListener {

        /**
         * Called when the display Bounds have been computed.
         */
        void onBoundsComputed(LatLngBounds bounds);
    }
}
