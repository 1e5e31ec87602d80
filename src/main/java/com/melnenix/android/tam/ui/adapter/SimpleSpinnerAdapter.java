/*
 * Wraps a fixed array of texts in an ArrayAdapter, each shown through the given layout.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SimpleSpinnerAdapter extends ArrayAdapter<CharSequence> {

    public SimpleSpinnerAdapter(Context context, int layoutResId, CharSequence[] textValue) {
        super(context, layoutResId, textValue);
    }
}
