/*
 * Lists nearby transit items using two row types. getItemViewType sends StopOnLine items to type
 * 0, with their own layout and a StopViewHolder, and every other item to type 1 with an
 * AgencyViewHolder; getViewTypeCount returns 2 to match. Real-time data arrive through
 * onItemChanged into a shared list, and each stop row looks up its match there to fill its next
 * passages or collapse when none is found. Stop rows show a stop name and distance header only on
 * the first row of each stop.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.Favorite;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.NextPassingTime;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.NextTransitHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.NextTransit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProximityTamAdapter<B extends Favorite> extends PlaceAdapter<Place, List<RealTime>, B> {

    /**
     * Replaced as a whole on each non-null update and searched in order by findRealTime.
     */
    private final Collection<RealTime> realTimes = new ArrayList<>();
    /**
     * When false, no stop row shows the name and distance header.
     */
    private boolean showLineHeaders = true;

    public ProximityTamAdapter(Context context, DistanceHelper distanceHelper) {
        super(context, android.R.layout.simple_list_item_1, distanceHelper);
    }

    public ProximityTamAdapter(Context context) {
        this(context, null);
    }

    public void setShowLineHeaders(boolean showLineHeaders) {
        this.showLineHeaders = showLineHeaders;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Any item that is not a StopOnLine, Poi or other Place, becomes type 1.
        return object instanceof StopOnLine ? 0 : 1;
    }

    @Override
    protected int getLayoutResId(int position) {
        // Use different layouts for different view types
        switch (getItemViewType(position)) {
            case 0:
                return 2131492956;
            case 1:
            default:
                // Type 1 and any unexpected type share the agency layout; this must stay in step
                // with createViewHolder and getViewTypeCount.
                return 2131492955;
        }
    }

    @Override
    protected ViewHolder createViewHolder(int position, View view) {
        switch (getItemViewType(position)) {
            case 0:
                return new StopViewHolder(view);
            case 1:
            default:
                return new AgencyViewHolder(view);
        }
    }

    @Override
    public void onItemChanged(List<RealTime> realTimes) {
        // A null list keeps the previous real times but still triggers a redraw.
        if (realTimes != null) {
            this.realTimes.clear();
            this.realTimes.addAll(realTimes);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first real time whose matchesStop accepts the stop, or null when none does.
     */
    private RealTime findRealTime(StopOnLine stopOnLine) {
        // Search in list
        for (RealTime realTime : realTimes) {
            if (realTime.matchesStop(stopOnLine)) {
                return realTime;
            }
        }

        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return, 0 and 1.
        return 2;
    }

    class StopViewHolder extends PlaceAdapter.ViewHolder<StopOnLine> {

        TextView distanceView;
        LineIcon lineIcon;
        TextView directionNameView;
        NextTransit nextPassage;

        public StopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bind(StopOnLine item, int position) {
            CharSequence distanceText = getDistanceText(item.getLatLng());

            // The header shows only on the first row of a stop, e.g. three consecutive rows for
            // the same stop on different lines give one header, above the first.
            if (showLineHeaders && isFirstOfLine(item, position)) {
                int titleResId = distanceText != null ? 2131820735 : 2131820734;
                distanceView.setText(getString(titleResId, item.getStopName(), distanceText));
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }

            // Next passing times (if any)
            List<NextPassingTime> nextTimes = null;
            // Lines 4, 9 and 13 show the direction name instead of the arrival name
            if (item.getLineTamId().toString().equals("4") || item.getLineTamId().toString().equals("9") || item.getLineTamId().toString().equals("13")){
                // These three line ids, compared as strings, show the raw direction name; every
                // other line formats the arrival name into a resource string, with a separate
                // string for the accessibility text.
                directionNameView.setText(item.getDirectionName());
                directionNameView.setContentDescription(item.getDirectionName());
            }else{
                directionNameView.setText(getContext().getString(2131820647, item.getArrivalName()));
                directionNameView.setContentDescription(getContext().getString(2131820881, item.getArrivalName()));
            }
            // line icon
            LineIconHelper.bindLineIcon(lineIcon, item);

            // transits
            RealTime realTime = findRealTime(item);
            if (realTime != null) {
                nextTimes = realTime.getStopNextTime();
                // A stop with real times takes full layout params; one without is hidden and
                // shrunk to 1 pixel high, so the list leaves almost no gap for it.
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // nextTimes stays null when no real time was found, so the widget is populated with
            // null in that case.
            NextTransitHelper.populateTransit(nextPassage, nextTimes);
            CharSequence nextPassageDesc = nextPassage.getContentDescription();
            // If the widget has no content description after being populated, the shorter format
            // without passage times is used; a null distance is passed as an empty string.
            if (nextPassageDesc == null || nextPassageDesc.length() == 0) {
                setDescription(getString(2131820908, item.getStopName(), distanceText == null ? "" : distanceText, item.getLineShortName(), item.getDirectionName()));
            } else {
                setDescription(getString(2131820907,
                        item.getStopName(),
                        distanceText == null ? "" : distanceText,
                        item.getLineShortName(),
                        item.getDirectionName(),
                        nextPassageDesc));
            }
        }

        /**
         * True for the first position, after any row that is not a StopOnLine, or when the
         * previous stop id differs, e.g. stop ids A, A, B give true, false, true.
         */
        private boolean isFirstOfLine(StopOnLine item, int position) {
            if (position == 0) {
                return true;
            } else {
                // Compare with previous item's stop id
                Place previousItem = (Place) getItem(position - 1);
                if (previousItem instanceof StopOnLine) {
                    TamId previousStopId = ((StopOnLine)previousItem).getStopTamId();
                    TamId itemStopId = item.getStopTamId();
                    return !itemStopId.equals(previousStopId);
                } else {
                    return true;
                }
            }
        }

    }

    class AgencyViewHolder extends ViewHolder<Poi> {

        TextView distanceView;
        TextView nameView ;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bind(Poi item, int position) {
            CharSequence distanceText = getDistanceText(item.getLatLng());
            // Unlike stop rows, the agency row shows the bare distance text with no title format,
            // and hides the view when there is none.
            if (distanceText != null) {
                distanceView.setText(distanceText);
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
            nameView.setText(item.getName());

            // Content Description
            setDescription(getString(2131820906, item.getName(), distanceText == null ? "" : distanceText));
        }
    }
}
