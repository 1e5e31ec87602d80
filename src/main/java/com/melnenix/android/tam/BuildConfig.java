package com.melnenix.android.tam;

import com.google.android.gms.maps.model.LatLng;

public final class BuildConfig {

    public static final LatLng DEFAULT_CENTER =   new LatLng(43.608942, 3.879949);
}
