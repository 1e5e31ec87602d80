// Stand-in for the Google Play services class com.google.android.gms.maps.model.BitmapDescriptor,
// written for this project: keeps state only, no rendering. It remembers what it was made from;
// the getters below are stand-in extras for tests (the real class has no public members).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Arrays;

public final class BitmapDescriptor {
    /** Kinds of source, as made by {@link BitmapDescriptorFactory}. */
    public static final String RESOURCE = "resource", BITMAP = "bitmap", DEFAULT_MARKER = "defaultMarker";

    private final String kind;
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(String kind, int resourceId, Bitmap bitmap, float hue) {
        this.kind = kind;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Stand-in extra: {@link #RESOURCE}, {@link #BITMAP} or {@link #DEFAULT_MARKER}. */
    public String getKind() {
        return kind;
    }

    /** Stand-in extra: the resource id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in extra: the bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in extra: the hue given to defaultMarker, else NaN. */
    public float getHue() {
        return hue;
    }

    /**
     * Equal when made from the same source, bitmaps by identity; real descriptors are distinct
     * objects compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BitmapDescriptor)) return false;
        BitmapDescriptor other = (BitmapDescriptor) o;
        return kind.equals(other.kind) && resourceId == other.resourceId && bitmap == other.bitmap
                && Float.floatToIntBits(hue) == Float.floatToIntBits(other.hue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{kind, resourceId, System.identityHashCode(bitmap), hue});
    }

    @Override
    public String toString() {
        switch (kind) {
            case RESOURCE: return "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
            case BITMAP: return "BitmapDescriptor{bitmap=" + bitmap + "}";
            default: return "BitmapDescriptor{defaultMarker hue=" + hue + "}";
        }
    }
}
