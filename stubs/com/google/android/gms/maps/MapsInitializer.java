// Stand-in for the Google Play services class com.google.android.gms.maps.MapsInitializer, written
// for this project: keeps state only, no rendering.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Does nothing; returns 0 (ConnectionResult.SUCCESS). */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
