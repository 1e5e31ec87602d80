// Stand-in for the Google Play services class
// com.google.android.gms.maps.model.BitmapDescriptorFactory, written for this project: keeps state
// only, no rendering. Descriptors remember what they were made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Works before any map is set up, unlike the real factory, which throws.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapDescriptor.RESOURCE, resourceId, null, Float.NaN);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(BitmapDescriptor.BITMAP, 0, image, Float.NaN);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(BitmapDescriptor.DEFAULT_MARKER, 0, null, hue);
    }
}
