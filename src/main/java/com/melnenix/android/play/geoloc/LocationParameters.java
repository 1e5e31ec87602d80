/*
 * Holds an immutable set of location-request settings made through a nested builder: callers start
 * with newBuilder(), chain setters, then call build(), which copies the builder's fields into the
 * private constructor. Wrapper fields use null to mean "unset", so each has* check should be read
 * before its getter, because the getters unbox and throw NullPointerException on null. The builder
 * keeps interval and priority as primitives, so a built instance always has them, while fastest
 * interval and smallest displacement stay null unless their setters ran.
 */
package com.melnenix.android.play.geoloc;

import com.google.android.gms.location.LocationRequest;

public class LocationParameters {
    private final Long interval;
    private final Long fastestInterval;
    private final Float smallestDisplacement;
    private final Integer priority;
    private final float accuracyRadius;
    private final long maxWaitTime;

    public static Builder newBuilder() {
        return new Builder();
    }

    private LocationParameters(Long interval, Long fastestInterval, Float smallestDisplacement, Integer priority, float accuracyRadius, long maxWaitTime) {
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.smallestDisplacement = smallestDisplacement;
        this.priority = priority;
        this.accuracyRadius = accuracyRadius;
        this.maxWaitTime = maxWaitTime;
    }

    /**
     * Each has* method tells whether that value is set, so a caller can keep its own default.
     */
    public boolean hasInterval() {
        return interval != null;
    }

    public long getInterval() {
        return interval;
    }

    public boolean hasFastestInterval() {
        return fastestInterval != null;
    }

    /**
     * Unboxes the Long field, so it throws NullPointerException unless setFastestInterval was
     * called on the builder; check hasFastestInterval() first.
     */
    public long getFastestInterval() {
        return fastestInterval;
    }

    public boolean isGpsEnabled() {
        return false;
    }

    public boolean isNetworkEnabled() {
        return false;
    }

    public boolean isPassive() {
        return false;
    }

    public boolean isHighAccuracy() {
        return false;
    }

    public boolean hasSmallestDisplacement() {
        return smallestDisplacement != null;
    }

    /**
     * Throws NullPointerException for the same unboxing reason when setSmallestDisplacement was
     * never called.
     */
    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public boolean hasPriority() {
        return priority != null;
    }

    public int getPriority() {
        return priority;
    }

    public static class Builder {
        private Long fastestInterval;
        private Float smallestDisplacement;
        /**
         * Defaults used when the matching setter is never called; priority starts at the Play
         * services balanced power accuracy level.
         */
        private long interval = 60000L;
        private int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        private float accuracyRadius = 100;
        private long maxWaitTime = 300;

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setFastestInterval(long interval) {
            this.fastestInterval = interval;
            return this;
        }

        public Builder setSmallestDisplacement(float smallestDisplacement) {
            this.smallestDisplacement = smallestDisplacement;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setAccuracyRadius(float accuracyRadius) {
            this.accuracyRadius = accuracyRadius;
            return this;
        }

        public LocationParameters build() {
            // Each call makes a new instance from the builder's current state, so one builder can
            // yield differing results if setters run between calls.
            return new LocationParameters(interval, fastestInterval, smallestDisplacement, priority, accuracyRadius, maxWaitTime);

        }
    }

}
