/*
 * Shows each Line in the list as a LineIcon view. It reuses the recycled view when one is passed
 * in, and LineIconHelper fills it from the item at that position.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;

/**
 * An adapter to show a {@link com.melnenix.android.tam.ui.widget.LineIcon} from a {@link com.melnenix.android.tam.model.Line}.
 */
public class LineAdapter extends ArrayAdapter<Line> {

    /**
     * Resource id 0 is passed because getView builds its own LineIcon and never inflates a layout.
     */
    public LineAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LineIcon line = (convertView == null) ? new LineIcon(getContext()) : (LineIcon) convertView;
        LineIconHelper.bindLineIcon(line, getItem(position));
        return line;
    }

}
