/*
 * Binds the five view fields of the holder for public transport segment rows with ButterKnife:
 * inject finds each required view by id in the source, casts it where the field has a narrower
 * type and assigns it, and reset clears the same five fields to null.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class ItineraryDetailsAdapter$TamSectionViewHolder$$ViewInjector<T extends ItineraryDetailsAdapter.TamSectionViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lineIcon, "field 'lineIcon'");
        target.lineIcon = finder.castView(view, R.id.lineIcon, "field 'lineIcon'");
        view = finder.findRequiredView(source, R.id.txtLabel, "field 'txtLabel'");
        target.labelText = finder.castView(view, R.id.txtLabel, "field 'txtLabel'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.disruptions, "field 'disruptions'");
        // disruptionsView is declared as View, so the found view is stored without a cast.
        target.disruptionsView = view;
        view = finder.findRequiredView(source, R.id.stopContainer, "field 'stopContainer'");
        target.stopContainer = finder.castView(view, R.id.stopContainer, "field 'stopContainer'");
    }

    @Override
    public void reset(T target) {
        target.lineIcon = null;
        target.labelText = null;
        target.indicator = null;
        target.disruptionsView = null;
        target.stopContainer = null;
    }
}
