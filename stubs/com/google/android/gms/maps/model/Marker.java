// Stand-in for the Google Play services class com.google.android.gms.maps.model.Marker, written
// for this project: keeps state only, no rendering. A marker copies its MarkerOptions when it is
// added, so later changes to the options object do not reach it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean flat;
    private boolean infoWindowShown;

    /** Stand-in constructor, used by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.flat = options.isFlat();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Only remembered: nothing is drawn. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public boolean isFlat() {
        return flat;
    }

    /** Stand-in extra: the icon the marker was added with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in extra: the horizontal anchor the marker was added with. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in extra: the vertical anchor the marker was added with. */
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + ", icon=" + icon + "}";
    }
}
