/*
 * Feeds an adapter view with an itinerary laid out as alternating rows: a time row at each even
 * position and a trip segment row at each odd one, so n segments give 2n+1 rows. getItemViewType
 * picks between time rows, public transport segment rows and other travel mode rows, and getView
 * dispatches to the matching bind method, which reuses a recycled row through the holder stored in
 * its tag. Time rows take their indicator colors from the neighbouring segment rows through
 * getLineColor. Public transport rows resolve their line with findLine to build the label, color,
 * disruption button and intermediate stop views.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.itinerary.IntermediateStop;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.ui.utility.ItinerarySectionUtils;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.Setters;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.LineIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;

public class ItineraryDetailsAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to 2 because
     * getViewTypeCount reports three types.
     */
    private static final int VIEW_TYPE_TIME = 0;
    private static final int VIEW_TYPE_DEPARTURES = 1;
    private static final int VIEW_TYPE_TRAVEL_MODE = 2;
    private final Context context;
    /**
     * Lines searched by findLine to turn a segment's line id into its label, icon and color.
     */
    private final List<Line> lines;
    private final TripSegment[] segments;
    private final SearchResult startResult;
    private final SearchResult endResult;
    /**
     * Row total fixed at construction: one time row before, between and after the segments, with
     * the segment rows in between, so two segments give 5 rows.
     */
    private final int count;
    private final LayoutInflater inflater;
    private final ItinerarySectionUtils sectionUtils;
    /**
     * Date pattern read from a string resource and passed to LocalDateTime.toString for every time
     * row.
     */
    private final String timeFormat;
    /**
     * Maps row position to segment index so getSegmentIndex computes each mapping once; created
     * with room for count entries.
     */
    private final SparseIntArray segmentIndexCache;
    /**
     * Optional; it is read only when a disruption view is clicked, so rows bound before the
     * listener is set still reach it.
     */
    private OnDisruptionClickListener disruptionClickListener;

    /**
     * Reads the segments and the departure and arrival search results out of the itinerary once,
     * so the row count and the start and end labels reflect it as it was at construction.
     */
    public ItineraryDetailsAdapter(Context context, Itinerary itinerary, List<Line> lines) {
        this.context = context;
        this.lines = lines;
        this.segments = itinerary.getSegments();
        this.startResult = itinerary.getParams().getDeparture();
        this.endResult = itinerary.getParams().getArrival();
        timeFormat = context.getString(2131820732);
        // Time rows on even positions, segment rows on odd positions
        count = 1 + segments.length * 2;
        segmentIndexCache = new SparseIntArray(count);
        inflater = LayoutInflater.from(context);
        sectionUtils = new ItinerarySectionUtils(context);
    }

    public void setDisruptionClickListener(OnDisruptionClickListener clickListener) {
        disruptionClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are time rows; for an odd position its segment decides between the line
        // layout and the plain travel mode layout.
        if (position % 2 == 0) return VIEW_TYPE_TIME;
        return ((TripSegment) getItem(position)).isPublicTransport() ? VIEW_TYPE_DEPARTURES
                : VIEW_TYPE_TRAVEL_MODE;
    }

    // Maps a list position to the index of its trip segment, caching the result
    private int getSegmentIndex(int position) {
        // -1 marks a missing entry, since positions of 0 and above only map to indices of 0 and
        // above.
        int index = segmentIndexCache.get(position, -1);
        if (index == -1) {
            // Rows 0, 1 and 2 all map to segment 0; from 3 on, integer division pairs each segment
            // row with the time row after it, so 3 and 4 give 1 and 5 and 6 give 2. A time row at
            // 2k thus gets segment k-1, the segment ending there.
            index = position < 3 ? 0 : (position - 3) / 2 + 1;
            segmentIndexCache.append(position, index);
        }
        return index;
    }

    @Override
    public Object getItem(int position) {
        // Time and segment rows both return a TripSegment; a time row gets the segment ending at
        // it, or the first segment for row 0.
        return segments[getSegmentIndex(position)];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_TIME:
                return bindTimeView(position, convertView, parent);
            case VIEW_TYPE_DEPARTURES:
                return bindTamSectionView(position, convertView, parent);
            case VIEW_TYPE_TRAVEL_MODE:
                return bindOtherSectionView(position, convertView, parent);
        }
        // getItemViewType returns only the three handled values, so this throw is reached only if
        // it starts returning another one.
        throw new IllegalArgumentException("Unsupported viewtype " + viewType);
    }

    // region Time View Holder
    private View bindTimeView(int position, View convertView, ViewGroup parent) {

        final TimeViewHolder holder;
        // A null convertView means a fresh row, so the layout is inflated and a new holder
        // attached as its tag; otherwise the recycled row's holder is reused and every field below
        // is overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(2131492950, parent, false);
            holder = new TimeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }

        final CharSequence timeString;
        final CharSequence labelString;
        final boolean hasCityway;
        final TripSegment segment = (TripSegment) getItem(position);
        // Neighbour colors come from the segment rows above and below; at row 0 and the last row
        // the missing neighbour is out of range and yields transparent, so the indicator line
        // stops at the ends.
        final int prevColor = getLineColor(position - 1);
        final int nextColor = getLineColor(position + 1);

        // Row 0 shows the first segment's departure time next to the search start's name.
        if (position == 0) {
            final Date time = segment.getDepartureTime();
            timeString = new LocalDateTime(time).toString(timeFormat);
            labelString = startResult.getDisplayName(context);
            final TripSegment nextSegment = (TripSegment) getItem(position + 1);
            hasCityway = nextSegment.getLineCitywayId() != null;
        } else if (position == getCount() - 1) {
            final Date time = segment.getArrivalTime();
            timeString = new LocalDateTime(time).toString(timeFormat);
            labelString = endResult.getDisplayName(context);
            final TripSegment prevSegment = (TripSegment) getItem(position - 1);
            hasCityway = prevSegment.getLineCitywayId() != null;
        } else {
            final TripSegment nextSegment = (TripSegment) getItem(position + 1);
            // Between segments, the time is the next segment's departure when that segment is
            // public transport, otherwise the arrival of the segment ending at this row.
            final Date time =
                    nextSegment.isPublicTransport() ? nextSegment.getDepartureTime()
                            : segment.getArrivalTime();
            timeString = new LocalDateTime(time).toString(timeFormat);
            labelString = segment.getArrivalName();
            final CitywayId nextCityway = nextSegment.getLineCitywayId();
            final TripSegment prevSegment = (TripSegment) getItem(position - 1);
            final CitywayId prevCityway = prevSegment.getLineCitywayId();
            // The prefix string is added when either adjacent segment has a line id.
            hasCityway = nextCityway != null || prevCityway != null;
        }

        holder.timeText.setText(timeString);
        holder.indicator.setColors(prevColor, Color.BLACK, nextColor);
        final StringBuilder labelBuilder = new StringBuilder();
        if (hasCityway) {
            labelBuilder.append(context.getString(2131820703));
            labelBuilder.append(' ');
        }
        labelBuilder.append(labelString);
        holder.labelText.setText(labelBuilder);
        // The content description is a format string resource filled with the time and the full
        // label.
        holder.rootView.setContentDescription(context
                .getString(2131820930, timeString,
                        labelBuilder));

        return holder.rootView;
    }

    protected static class TimeViewHolder {

        final View rootView;
        TextView timeText;
        LineIndicator indicator;
        TextView labelText;

        public TimeViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.inject(this, rootView);
        }
    }

    // endregion

    // region Public Transport Departure View Holder
    private View bindTamSectionView(int position, View convertView, ViewGroup parent) {

        final TamSectionViewHolder holder;
        if (convertView == null) {
            convertView =
                    inflater.inflate(2131492949, parent, false);
            holder = new TamSectionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TamSectionViewHolder) convertView.getTag();
        }

        final TripSegment segment = (TripSegment) getItem(position);
        int color = Color.BLACK;
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // line stays null when findLine throws; color then stays black and the label holds no line
        // part.
        Line line = null;
        try {
            line = findLine(segment.getLineCitywayId());
            LineIconHelper.bindLineIcon(holder.lineIcon, line);

            builder.append(context.getString(2131820701)).append(' ');
            // A label resource of 0 means none, so only the short name follows the prefix.
            final int labelRes = line.getLabelResource();
            if (labelRes != 0) {
                builder.append(context.getString(labelRes)).append(' ');
            }
            builder.append(line.getShortName()).append('\n');

            // Color.parseColor throws IllegalArgumentException for an unparseable string; the row
            // then keeps black but still shows the line label.
            try {
                color = Color.parseColor(line.getColor());
            } catch (IllegalArgumentException e) {
                Logger.e("Invalid color for line %s", line, e);
            }
        } catch (IllegalStateException e) {
            Logger.e(e);
        }

        // The direction is appended only for a non-empty name, and the span runs from the old
        // length to the new end, so only the direction text gets that text appearance.
        if (!TextUtils.isEmpty(segment.getDirectionName())) {
            final int len = builder.length();
            builder.append(context.getString(2131820696)).append(' ')
                    .append(segment.getDirectionName()).append('\n');
            builder.setSpan(
                    new TextAppearanceSpan(context, 2131886425), len,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The duration is shown only when positive, with its own text appearance over just the
        // appended part.
        if (segment.getDuration() > 0) {
            final int len = builder.length();
            builder.append(context.getString(2131820708,
                    segment.getDurationInMinutes()));
            builder.setSpan(
                    new TextAppearanceSpan(context, 2131886426),
                    len, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.labelText.setText(builder);
        // The line color goes above and below, with a transparent middle.
        holder.indicator.setColors(color, Color.TRANSPARENT, color);

        if (segment.isDisrupted()) {
            holder.disruptionsView.setVisibility(View.VISIBLE);
            // Without a resolved line the click listener is cleared, so a recycled view does not
            // keep the one of the line it showed before.
            holder.disruptionsView.setOnClickListener(null);
            if (line != null) {
                // Copied into a final local because line is reassigned above and an anonymous
                // class can capture only final or effectively final variables.
                final Line clickedLine = line;
                holder.disruptionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (disruptionClickListener != null) {
                            disruptionClickListener.onDisruptionClick(clickedLine);
                        } else {
                            Logger.d("No onDisruptionClickListener registered, nothing to do");
                        }
                    }
                });
            }
        } else {
            // Gone views take no clicks, so a listener left over from an earlier bind has no
            // effect here.
            holder.disruptionsView.setVisibility(View.GONE);
        }

        // A recycled row still holds the stop views of the segment it showed before, so those are
        // removed before the new ones are added.
        holder.clearStopViews();
        if (segment.getIntermediateStops() != null) {
            // An explicit iterator is used so that hasNext, checked after next, tells whether this
            // stop is the last one and needs the extra bottom spacing.
            for (Iterator<IntermediateStop> iterator = segment.getIntermediateStops().iterator(); iterator
                    .hasNext(); ) {
                holder.addStopView(createStopView(color, iterator.next(), !iterator.hasNext()));
            }
        }
        // Segments of type TOD get an extra note row after the stops, built from an HTML string
        // resource.
        if ("TOD".equals(segment.getType())) {
            holder.addStopView(
                    createNoteView(color, Html.fromHtml(context.getString(2131820816))));
        }

        // The row's content description is the same text as its label.
        holder.rootView.setContentDescription(builder);

        return holder.rootView;
    }

    protected static class TamSectionViewHolder {

        final View rootView;
        LineIcon lineIcon;
        TextView labelText;
        LineIndicator indicator;
        View disruptionsView;
        ViewGroup stopContainer;
        /**
         * Tracks only the views added through addStopView, so clearStopViews removes those and
         * leaves the layout's own children in stopContainer.
         */
        private final List<View> stopViews;

        public TamSectionViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.inject(this, rootView);
            stopViews = new ArrayList<>();
        }

        public void addStopView(View stopView) {
            // Full width and wrapped height; needed because stop and note views are inflated
            // without a parent and so carry no layout params of their own.
            final ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            stopContainer.addView(stopView, params);
            stopViews.add(stopView);
        }

        public void clearStopViews() {
            for (View stopView : stopViews) {
                stopContainer.removeView(stopView);
            }
            stopViews.clear();
        }
    }

    // endregion

    // region Other View Holders
    private View bindOtherSectionView(int position, View convertView, ViewGroup parent) {

        final OtherSectionViewHolder holder;
        if (convertView == null) {
            convertView =
                    inflater.inflate(2131492948, parent, false);
            holder = new OtherSectionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OtherSectionViewHolder) convertView.getTag();
        }

        final TripSegment segment = (TripSegment) getItem(position);
        final String type = segment.getType();

        // Non-line modes always draw a black line.
        final int color = Color.BLACK;

        holder.indicator.setColors(color, Color.TRANSPARENT, color);
        holder.imageIcon.setImageResource(ItinerarySectionUtils.getModeIconRes(type));
        holder.labelText.setText(sectionUtils
                .getModeDurationLabel(type, segment.getDurationInMinutes()));
        // Unknown modes hide the detail views and show only icon and label; known modes show them
        // and fill in the description and distance.
        if (ItinerarySectionUtils.isKnownTravelMode(type)) {
            ButterKnife.apply(holder.detailViews, Setters.visibilitySetter, View.VISIBLE);

            String address = segment.getArrivalName();
            // Falls back to the search end's display name when the segment has no arrival name.
            if (address == null) address = endResult.getDisplayName(context);
            holder.descriptionText.setText(sectionUtils.getModeTitle(type, address));

            // The distance is shown only when positive and hidden otherwise, so a recycled row
            // does not keep the previous segment's distance.
            if (segment.getDistance() > 0) {
                final CharSequence distance = DistanceHelper.formatDistance(context, segment.getDistance());
                holder.distanceText.setText(distance);
                holder.distanceText.setVisibility(View.VISIBLE);
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
        } else {
            ButterKnife.apply(holder.detailViews, Setters.visibilitySetter, View.GONE);
        }

        final String city = endResult.getCity();
        // Without a city the description uses the arrival name alone; with one, a format string
        // resource combines name and city.
        String contentDesc =
                TextUtils.isEmpty(city) ? segment.getArrivalName() : context.getString(
                        2131820668, segment.getArrivalName(), city);
        holder.rootView.setContentDescription(sectionUtils.getModeDescriptionWithCount(type,
                contentDesc, segment.getDurationInMinutes()));

        return holder.rootView;
    }

    protected static class OtherSectionViewHolder {

        final View rootView;
        ImageView imageIcon;
        TextView labelText;
        TextView descriptionText;
        TextView distanceText;
        LineIndicator indicator;
        List<View> detailViews;

        public OtherSectionViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.inject(this, rootView);
        }
    }

    /**
     * Linear scan returning the first line whose cityway equals the id; it throws
     * IllegalStateException when none matches, which both callers catch.
     */
    private Line findLine(CitywayId citywayId) {
        for (Line line : lines) {
            if (citywayId.equals(line.getCityway())) return line;
        }
        throw new IllegalStateException("Line data not found for citywayId " + citywayId);
    }

    // endregion

    private int getLineColor(int position) {
        // Positions outside the list lie beyond row 0 or the last row; they get transparent so
        // nothing is drawn past the ends.
        if (position < 0 || position >= getCount()) return Color.TRANSPARENT;
        final TripSegment segment = (TripSegment) getItem(position);
        final CitywayId citywayId = segment.getLineCitywayId();
        // A segment without a line id draws black, matching the black of other-mode rows.
        if (citywayId == null) return Color.BLACK;
        final Line line;
        try {
            line = findLine(citywayId);
            try {
                return Color.parseColor(line.getColor());
            } catch (IllegalArgumentException e) {
                Logger.e("Invalid color for line %s", citywayId, e);
                return Color.BLACK;
            }
        } catch (IllegalStateException e) {
            Logger.e(e);
            return Color.BLACK;
        }
    }

    private View createStopView(int color, IntermediateStop stop, boolean isLastStop) {

        // Inflated without a parent; addStopView supplies the layout params when attaching it.
        final View stopContainer = inflater.inflate(2131492992, null, false);

        final LineIndicator stopIndicator =
                (LineIndicator) stopContainer.findViewById(R.id.indicator);
        // All three parts use the line color so the line runs unbroken through the stop.
        stopIndicator.setColors(color, color, color);

        final TextView labelText = (TextView) stopContainer.findViewById(R.id.txtLabel);
        labelText.setText(stop.getName());

        // Only the last stop gets bottom padding on the indicator and a matching bottom margin on
        // the label, both taken from one dimension resource.
        if (isLastStop) {
            try {
                Resources resources = context.getResources();
                int dimensionPixelOffset = resources.getDimensionPixelOffset(2131165260);
                stopIndicator.setPadding(0, 0, 0, dimensionPixelOffset);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelText.getLayoutParams();
                params.setMargins(0, 0, 0, dimensionPixelOffset);
            } catch (ClassCastException e) {
                Logger.e("stopContainer is not MarginLayoutParams");
            }
        }

        return stopContainer;
    }

    private View createNoteView(int color, CharSequence note) {
        final View noteView =
                inflater.inflate(2131492993, null, false);

        final LineIndicator indicator = (LineIndicator) noteView.findViewById(R.id.indicator);
        // A transparent middle here, where stop views use a solid one.
        indicator.setColors(color, Color.TRANSPARENT, color);

        final TextView labelText = (TextView) noteView.findViewById(R.id.txtLabel);
        labelText.setText(note);

        return noteView;
    }

    /**
     * Receives the resolved Line of a disrupted segment row when its disruption view is clicked.
     */
    public interface OnDisruptionClickListener {

        void onDisruptionClick(Line line);
    }
}
