/*
 * Fills a list of the stops along a route, one row per StopSequence: a coloured line segment, the
 * stop name with an icon when isPmr is set, upcoming passages and connecting lines. getView
 * recycles rows through ViewHolder and calls bindView. bindView reads two pieces of state set from
 * outside: the real-time collection, which findRealTime searches per stop, and the connecting
 * lines keyed by stop id. The setters only store the value, and rows change on their next getView.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopSequence;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.NextTransitHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.LineIndicator;
import com.melnenix.android.tam.ui.widget.NextTransit;

import java.util.Collection;
import java.util.List;

public class StopSequenceAdapter extends ArrayAdapter<StopSequence> {
    private final int segmentColor;
    private final int highlightColor;
    private final int endColor;
    private final int iconMarginVertical;
    private final int iconMarginLeft;
    /**
     * Starts empty rather than null, so lookups in bindView return null and hide connections until
     * setLinesByStop is called.
     */
    private LongSparseArray<Collection<Line>> linesByStop;
    /**
     * Null means real-time data has not arrived yet, and bindView shows the progress spinner while
     * it stays null.
     */
    private Collection<RealTime> realTimes;

    public StopSequenceAdapter(Context context, int segmentColor) {
        super(context, R.layout.list_item_stop_sequence);
        this.segmentColor = segmentColor;
        this.highlightColor = context.getResources().getColor(R.color.stop_indicator_highlight);
        this.endColor = context.getResources().getColor(R.color.stop_indicator_end);
        this.iconMarginVertical = context.getResources().getDimensionPixelOffset(R.dimen.connection_icon_margin_vertical);
        this.iconMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.connection_icon_margin_last);
        linesByStop = new LongSparseArray<>(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Use holder pattern
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_stop_sequence, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        StopSequence sequence = getItem(position);
        // Binding must run before the description is built, because the description reads the text
        // and description just set on the row.
        bindView(holder, sequence, position);
        String stopDescription = holder.txtStop.getText().toString();
        if (holder.nextPassage.getContentDescription() != null) {
            stopDescription = stopDescription + " " + holder.nextPassage.getContentDescription();
        }
        convertView.setContentDescription(stopDescription);
        return convertView;
    }

    private void bindView(ViewHolder holder, StopSequence sequence, int position) {
        // Indicators
        int startColor = segmentColor;
        int middleColor = segmentColor;
        int endColor = segmentColor;
        // The two ends override arrival highlighting. In a 3-stop list, row 0 gets a transparent
        // top and an end-coloured middle, and row 2 gets a transparent bottom and an end-coloured
        // middle. Row 1 uses highlightColor only if it is an arrival. A single-row list gets both
        // ends transparent.
        if (sequence.isArrival()) {
            middleColor = this.highlightColor;
        }
        if (position == 0) {
            startColor = Color.TRANSPARENT;
            middleColor = this.endColor;
        }
        if (position == getCount() - 1) {
            endColor = Color.TRANSPARENT;
            middleColor = this.endColor;
        }
        holder.lineIndicator.setColors(startColor, middleColor, endColor);

        // Stop
        String name = sequence.getStopName();
        Drawable pmr = ContextCompat.getDrawable(getContext(), R.drawable.icon_prm);
        // ImageSpan needs drawable bounds to measure and draw the icon, and the drawable is
        // fetched anew on each bind.
        pmr.setBounds(0, 0, pmr.getIntrinsicWidth(), pmr.getIntrinsicHeight());
        SpannableStringBuilder fullText = new SpannableStringBuilder();
        fullText.append(name);
        if (sequence.isPmr()) {
            // The appended space is the one character the span covers, so the icon takes its place
            // right after the name.
            fullText.append(" ").setSpan(new ImageSpan(pmr, ImageSpan.ALIGN_BASELINE), fullText.length() - 1, fullText.length(), 0);
        }
        holder.txtStop.setText(fullText);

        // RealTime loader
        holder.progressRealTime.setVisibility(realTimes == null ? View.VISIBLE : View.GONE);

        // RealTime
        RealTime realTime = findRealTime(sequence);
        List realTimeValues = realTime == null ? null : realTime.getStopNextTime();
        NextTransitHelper.populateTransit(holder.nextPassage, realTimeValues);

        // Connections
        holder.connections.removeAllViews();
        Collection<Line> connectionLines = linesByStop.get(sequence.getStopId());
        if (connectionLines == null || connectionLines.isEmpty()) {
            holder.connections.setVisibility(View.GONE);
        } else {
            holder.connections.setVisibility(View.VISIBLE);
            for (Line line : connectionLines) {
                LineIcon lineIcon = new LineIcon(getContext(), null, R.attr.connectionLineIconStyle);
                LineIconHelper.bindLineIcon(lineIcon, line);
                holder.connections.addView(lineIcon);

                // Set margins
                ViewGroup.LayoutParams params = lineIcon.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(iconMarginLeft, iconMarginVertical, 0, iconMarginVertical);
                }
            }
        }
    }

    /**
     * A linear scan that returns the first entry whose Cityway id or Tam id matches the stop. It
     * returns null when no data has arrived or nothing matches.
     */
    private RealTime findRealTime(StopSequence stopSequence) {
        if (realTimes != null) {
            for (RealTime time : realTimes) {
                if (time.getStopCitywayId().equals(stopSequence.getStopCitywayId()) || time.getStopTamId().equals(stopSequence.getStopTamId())) {
                    return time;
                }
            }
        }
        return null;
    }

    public void setRealTimes(Collection<RealTime> times) {
        this.realTimes = times;
    }

    public void setLinesByStop(LongSparseArray<Collection<Line>> linesByStop) {
        this.linesByStop = linesByStop;
    }

    /**
     * Holds the row's views, filled by ButterKnife.inject from the layout ids and stored as the
     * row tag for reuse.
     */
    protected static class ViewHolder {
        LineIndicator lineIndicator;
        TextView txtStop;
        NextTransit nextPassage;
        ProgressBar progressRealTime;
        ViewGroup connections;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
