/*
 * Single-method contract returning a Typeface for a given name.
 */
package com.melnenix.android.tam.ui.utility;

import android.graphics.Typeface;

public interface TypefaceLoader {

    Typeface loadTypeface(String name);

}
