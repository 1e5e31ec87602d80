/*
 * Lists the disruptions of one line, each row showing a title and formatted dates. Rows are
 * inflated once, their ViewHolder is kept in the view's tag, and every call rebinds the item at
 * the given position.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.remote.DisruptionResult;

import java.util.List;
import java.util.Locale;

/**
 * Adapter to populate list of disruption, for one line
 *
 */
public class DisruptionLineAdapter extends ArrayAdapter<DisruptionResult> {


    public DisruptionLineAdapter(Context context, List<DisruptionResult> disruptions) {
        super(context, R.layout.view_disruption_details, disruptions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_disruption_details, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        bindResult(viewHolder, getItem(position));

        return convertView;
    }


    private void bindResult(ViewHolder holder, DisruptionResult disruption) {

        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // title with its own spoken description.
        if (TextUtils.isEmpty(disruption.getTitle())) {
            holder.title.setText(R.string.search_array_adapter_title_when_empty);
            holder.title.setContentDescription(getContext().getString(R.string.search_item_time_unknown));
        } else {
            holder.title.setText(disruption.getTitle());
            // Clearing the description matters for recycled rows, because a view last used for an
            // untitled disruption would otherwise keep the placeholder description.
            holder.title.setContentDescription(null);
        }
        // The result formats its own dates, using the device's current default locale, which is
        // read again on each bind.
        holder.date.setText(disruption.formatDates(getContext(), Locale.getDefault()));

    }

    protected static class ViewHolder {
        TextView title;
        TextView date;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
}
