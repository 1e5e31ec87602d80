/*
 * Binds the time, indicator and label views of the time row holder from their ids in the source,
 * casting each to its field type, and reset nulls the three fields again; inject runs from the
 * holder's constructor through ButterKnife.inject.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class ItineraryDetailsAdapter$TimeViewHolder$$ViewInjector<T extends ItineraryDetailsAdapter.TimeViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
        target.timeText = finder.castView(view, R.id.txtTime, "field 'txtTime'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.txtLabel, "field 'txtLabel'");
        target.labelText = finder.castView(view, R.id.txtLabel, "field 'txtLabel'");
    }

    @Override
    public void reset(T target) {
        target.timeText = null;
        target.indicator = null;
        target.labelText = null;
    }
}
