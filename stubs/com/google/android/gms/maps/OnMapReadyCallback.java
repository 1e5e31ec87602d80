// Stand-in for the Google Play services interface com.google.android.gms.maps.OnMapReadyCallback,
// written for this project: keeps state only, no rendering.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
