// Stand-in for the Google Play services class com.google.android.gms.analytics.GoogleAnalytics,
// written for this project: keeps state only, no rendering; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker on each call; it records its hits instead of sending them. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
