/*
 * Computes distances in meters between coordinates through a bounded LRU cache, and formats meter
 * values for display. A cache miss is filled by SphericalUtil's spherical-distance calculation.
 * The cache key treats a pair as unordered, so A→B and B→A share one entry.
 */
package com.melnenix.android.tam.logic.location;

import android.content.Context;

import androidx.collection.LruCache;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.melnenix.android.tam.R;

public class DistanceHelper {

    private LruCache<DistanceKey, Double> cache;

    public DistanceHelper(int cacheSize) {
        cache = new DistanceCache(cacheSize);
    }

    public double distanceBetween(LatLng from, LatLng to) {
        DistanceKey key =  new DistanceKey(from, to);
        // LruCache.get calls create on a miss and stores the result, so this never returns null.
        // Each entry counts as size 1, so the least recently used entry is evicted once cacheSize
        // entries are held.
        return cache.get(key);
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Formats the specified distance (in meters)
     *
     * @param context the localized context used to find the string
     * @param distanceMeters the distance in meters
     */
    public static CharSequence formatDistance(Context context, double distanceMeters) {
        // For example, 1500.0 becomes 1.5 in the kilometer format, while 999.9 stays in meters.
        if (distanceMeters >= 1000.0) {
            return context.getString(R.string.format_distance_kilometers,
                    (float) (distanceMeters / 1000.0));
        } else {
            return context.getString(R.string.format_distance_meters, (float) distanceMeters);
        }
    }

    private static final class DistanceKey {
        private final LatLng from;
        private final LatLng to;

        public DistanceKey(LatLng from, LatLng to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            DistanceKey key = (DistanceKey) o;
            if (from.equals(key.from))
                return to.equals(key.to);
            // A reversed pair also matches, so (A,B) and (B,A) find the same cached distance.
            if (from.equals(key.to))
                return to.equals(key.from);
            return false;
        }

        @Override
        public int hashCode() {
            // The sum does not depend on order, which keeps hashCode consistent with the
            // swapped-pair equality above.
            return from.hashCode() + to.hashCode();
        }
    }

    private static final class DistanceCache extends LruCache<DistanceKey, Double> {

        public DistanceCache(int cacheSize) {
            super(cacheSize);
        }

        @Override
        protected Double create(DistanceKey key) {
            return SphericalUtil.computeDistanceBetween(key.from, key.to);
        }
    }
}
