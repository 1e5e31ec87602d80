/*
 * Fills list rows that summarize itineraries. getView reuses or inflates a row and its holder,
 * then bindItinerary writes the date, times, duration, disruption flag and an accessibility
 * description. bindSegments builds one spannable line in which each trip segment is a text label
 * covered by a view span. Public transport segments fetch their Line through DataAccess keyed by
 * the row's holder, which is why getView cancels that holder's requests when a row is recycled.
 * Formats, locale and span sizes are read once in the constructor and shared by every row.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.ui.utility.ItinerarySectionUtils;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.ViewSpan;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Affiche la représentation condensée d'un itinéraire.
 */
public class ItineraryPreviewAdapter extends ArrayAdapter<Itinerary> {
    private final DataAccess dataAccess;

    private final ItinerarySectionUtils sectionUtils;
    private final LayoutInflater inflater;
    private final Drawable iconDrawable;
    private final String dateFormat, timeFormat;
    private final String lineLabelFormat, countFormat, noCountText, descriptionFormat;
    private final Locale locale;
    private final int lineIconSize, sectionPaddingH, sectionPaddingV;

    private final Resources resources;

    public ItineraryPreviewAdapter(Context context, DataAccess dataAccess, List<Itinerary> itineraries) {
        super(context, 2131492946, itineraries);
        this.dataAccess = dataAccess;
        this.sectionUtils = new ItinerarySectionUtils(context);
        this.inflater = LayoutInflater.from(context);

        this.resources = context.getResources();

        this.dateFormat = context.getString(2131820690);
        this.timeFormat = context.getString(2131820732);

        // The locale is built from two string resources, language then country, and is used for
        // every String.format call in the adapter.
        this.locale = new Locale(resources.getString(2131820742), resources.getString(2131820741));

        this.lineLabelFormat = resources.getString(2131820728);
        this.countFormat = resources.getString(2131820725);
        this.noCountText = resources.getString(2131820726);
        this.descriptionFormat = resources.getString(2131820950);

        Drawable drawable = resources.getDrawable(2131230909);
        assert (drawable != null);
        this.iconDrawable = drawable;
        this.iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

        // This side length is passed to ViewSpan for line icons and separator icons, while the two
        // section dimensions below size the stop spans instead.
        this.lineIconSize = resources.getDimensionPixelSize(2131165349);
        this.sectionPaddingH = resources.getDimensionPixelSize(2131165347);
        this.sectionPaddingV = resources.getDimensionPixelSize(2131165346);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder as tag, so requests an earlier binding left
        // under that holder are cancelled before it is rebound.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            dataAccess.cancelRequests(viewHolder);
        } else {
            convertView = inflater.inflate(2131492946, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Itinerary itinerary = getItem(position);
        bindItinerary(viewHolder, itinerary);
        return viewHolder.getRootView();
    }

    private void bindItinerary(final ViewHolder viewHolder, final Itinerary itinerary) {
        LocalDateTime departure = new LocalDateTime(itinerary.getTrip().getDepartureTime());
        LocalDateTime arrival = new LocalDateTime(itinerary.getTrip().getArrivalTime());

        LocalDate today = LocalDate.now();
        // The date line is shown only when the departure falls on a day other than the device's
        // current local date.
        if (departure.toLocalDate().isEqual(today)) {
            viewHolder.dateView.setVisibility(View.GONE);
        } else {
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(departure.toString(this.dateFormat));
        }

        String departureTime = departure.toString(this.timeFormat);
        viewHolder.departureView.setText(departureTime);
        String arrivalTime = arrival.toString(this.timeFormat);
        viewHolder.arrivalView.setText(arrivalTime);

        int duration = itinerary.getTrip().getDuration();
        // For an hour or more, the duration is rounded to whole minutes first: 3690 s gives
        // round(61.5) = 62 min, shown as 1 h 2 min, and 7170 s gives 120 min, 2 h 0 min.
        if (duration >= 3600) {
            int hours = Math.round(duration / 60f) / 60;
            int minutes = Math.round(duration / 60f) % 60;
            viewHolder.durationView.setText(resources.getString(2131820709, hours, minutes));
        } else {
            // Below an hour the trip's own minute count is used; if it comes out as 60, the hours
            // string is used so it reads 1 h 0 min rather than 60 min.
            int minutes = itinerary.getTrip().getDurationInMinutes();
            if (minutes == 60)
                viewHolder.durationView.setText(resources.getString(2131820709, 1, 0));
            else
                viewHolder.durationView.setText(resources.getString(2131820708, minutes));
        }

        // This must run before the description is built, since the description reads the preview
        // text this call sets.
        bindSegments(viewHolder, itinerary);

        // The preview text still holds the labels and separators beneath the spans, so the
        // description gets segment text rather than icons.
        final String description = String.format(locale, descriptionFormat, departureTime, arrivalTime, viewHolder.previewView.getText());
        viewHolder.getRootView().setContentDescription(description);

        // The flag is reset first because a recycled row may still show it; a single disrupted
        // segment is enough to show it again.
        viewHolder.disruptionView.setVisibility(View.GONE);
        TripSegment[] segments = itinerary.getSegments();
        for (TripSegment segment : segments) {
            if (segment.isDisrupted()) {
                viewHolder.disruptionView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    // Populate all segments
    private void bindSegments(final ViewHolder viewHolder, final Itinerary itinerary) {
        // Segments are joined as a label, then ", " under the separator icon, then the next label,
        // so three segments give two separators. A separator is added only once something has been
        // appended, so a first segment that appended nothing gets no leading separator.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        for (TripSegment segment : itinerary.getSegments()) {
            final int start = stringBuilder.length();

            if (start > 0) {
                stringBuilder.append(", ");
                // separator icon
                ImageView view = new ImageView(getContext());
                view.setImageDrawable(iconDrawable);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The span covers exactly the two characters just appended, the comma and the
                // space.
                stringBuilder.setSpan(new ViewSpan(view, lineIconSize, lineIconSize), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Appending segment
            appendSegment(stringBuilder, viewHolder, segment);
        }

        viewHolder.previewView.setText(stringBuilder);
    }

    private void appendSegment(SpannableStringBuilder stringBuilder, final ViewHolder viewHolder, final TripSegment segment) {
        // Only public transport segments look up a Line; every other segment is drawn as a mode
        // icon with a duration.
        if (segment.isPublicTransport()) {
            // Look up the line of this segment
            LineCriteria lineCriteria = new LineCriteria().byCitywayId(segment.getLineCitywayId());
            try {
                // The request is keyed by the holder, and the call waits up to 10 seconds for the
                // result before taking the first matching line.
                Future<List<Line>> linesFuture = dataAccess.getEntities(viewHolder, Line.class, lineCriteria, null);
                Line line = linesFuture.get(10, TimeUnit.SECONDS).get(0);
                appendLine(stringBuilder, line);
            } catch (ExecutionException e) {
                Logger.e("Error while building line segment", e.getCause());
            } catch (IndexOutOfBoundsException e) {
                Logger.e("Line %s not found", segment.getLineCitywayId());
            } catch (InterruptedException | TimeoutException e) {
                Logger.d("LineSegment interrupted");
            }
        } else {
            appendStop(stringBuilder, segment.getType(), segment.getDurationInMinutes());
        }
    }

    private void appendLine(SpannableStringBuilder stringBuilder, Line line) {
        // Each line gets its own LineIcon, styled by the given attribute and bound to the line's
        // data by LineIconHelper.
        LineIcon lineIcon = new LineIcon(getContext(), null, 2130968920);
        LineIconHelper.bindLineIcon(lineIcon, line);
        ViewSpan viewSpan = new ViewSpan(lineIcon, lineIconSize, lineIconSize);
        int start = stringBuilder.length();
        stringBuilder.append(String.format(locale, lineLabelFormat, line.getShortName()));
        stringBuilder.setSpan(viewSpan, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void appendStop(SpannableStringBuilder stringBuilder, String modeType, int durationInMinutes) {
        // A fresh mode view is inflated with no parent for each stop segment, holding the mode
        // icon and a count text.
        View view = LayoutInflater.from(getContext()).inflate(2131492947, null);
        ImageView modeIcon = (ImageView) view.findViewById(R.id.img_mode_icon);
        TextView countText = (TextView) view.findViewById(R.id.txt_count);

        modeIcon.setImageResource(ItinerarySectionUtils.getModeIconRes(modeType));

        final int start = stringBuilder.length();
        // The count text shows the minutes from one upward, and zero or less gets noCountText; the
        // label is appended the same way in both branches.
        if (durationInMinutes >= 1) {
            countText.setText(String.format(locale, countFormat, durationInMinutes));
            stringBuilder.append(sectionUtils.getModeDurationLabel(modeType, durationInMinutes));
        } else {
            countText.setText(noCountText);
            stringBuilder.append(sectionUtils.getModeDurationLabel(modeType, durationInMinutes));
        }

        final int end = stringBuilder.length();
        // The span covers the whole label just appended and is sized with the two section
        // dimensions instead of the line icon size.
        stringBuilder.setSpan(new ViewSpan(view, sectionPaddingH, sectionPaddingV), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds one row's views; its fields are package-private so the injector can assign them, and
     * the instance also serves as the key for that row's data requests.
     */
    protected static class ViewHolder {
        private View rootView;

        TextView dateView;
        TextView departureView;
        TextView arrivalView;
        TextView durationView;
        TextView previewView;
        View disruptionView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.inject(this, rootView);
        }

        public View getRootView() {
            return this.rootView;
        }

    }
}
