/*
 * Lists the lines affected by a disruption, one row per line, each showing its line icon and name.
 * getView inflates the row layout once, keeps a ViewHolder in the view's tag for reuse, and binds
 * the item at the given position.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.util.List;

/**
 * Adapter for lines concerned by disruption
 *
 */
public class DisruptionAdapter extends ArrayAdapter<Line> {


    public DisruptionAdapter(Context context, List<Line> lines) {
        super(context, R.layout.view_disruption_line, lines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_disruption_line, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Rebinding on every call is needed because a recycled view still shows the line it was
        // last bound to.
        bindLine(viewHolder, getItem(position));

        return convertView;
    }


    private void bindLine(ViewHolder holder, Line line) {

        // The shared helper fills in the icon, and the direction text shows the line's name.
        LineIconHelper.bindLineIcon(holder.lineIcon, line);
        holder.direction.setText(line.getName());
    }

    protected static class ViewHolder {
        LineIcon lineIcon;

        TextView direction;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
}
