/*
 * Decodes Base64 image data into a Bitmap and, if it is narrower than minimumWidth, scales it up
 * keeping its aspect ratio.
 */
package com.melnenix.android.tam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Utils {
    public static Bitmap decodeBase64Bitmap(String base64, int minimumWidth) {
        final byte[] data = Base64.decode(base64, Base64.DEFAULT);
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap dest = source;
        if (source.getWidth() < minimumWidth) {
            // For example, a 50x30 image with minimumWidth 100 gives factor 2.0 and a 100x60
            // bitmap.
            float factor = ((float) minimumWidth) / source.getWidth();
            dest = Bitmap.createScaledBitmap(source,
                    Math.round(source.getWidth() * factor),
                    Math.round(source.getHeight() * factor), true);
            // createScaledBitmap can return its input, so the source is recycled only when a new
            // bitmap was made.
            if (source != dest) source.recycle();
        }
        return dest;
    }
}
