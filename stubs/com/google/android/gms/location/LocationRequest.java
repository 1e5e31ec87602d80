// Stand-in for the Google Play services class com.google.android.gms.location.LocationRequest,
// written for this project: keeps state only, no rendering. Defaults are those of the real class.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean explicitFastestInterval;
    private float smallestDisplacement;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Any int is kept here, whereas the real class throws IllegalArgumentException for a value
     * that is not one of its priority constants.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Unless setFastestInterval was called, the fastest interval follows as interval / 6. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = (long) (millis / 6.0);
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        explicitFastestInterval = true;
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        if (smallestDisplacementMeters < 0f) {
            throw new IllegalArgumentException("invalid displacement: " + smallestDisplacementMeters);
        }
        smallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + interval + "ms, fastestInterval="
                + fastestInterval + "ms, smallestDisplacement=" + smallestDisplacement + "m}";
    }
}
