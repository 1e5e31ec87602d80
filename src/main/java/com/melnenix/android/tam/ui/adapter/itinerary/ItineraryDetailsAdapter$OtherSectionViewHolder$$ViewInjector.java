/*
 * Binds the view fields of the holder for non-public-transport segment rows with ButterKnife.
 * inject looks up each view by its id in the source, casts it to the type of the field it fills
 * and stores it on the target, while reset sets every one of those fields back to null.
 * findRequiredView fails when a required view is absent, so the layout must hold all seven ids.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class ItineraryDetailsAdapter$OtherSectionViewHolder$$ViewInjector<T extends ItineraryDetailsAdapter.OtherSectionViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
        target.imageIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
        view = finder.findRequiredView(source, R.id.txtLabel, "field 'txtLabel'");
        target.labelText = finder.castView(view, R.id.txtLabel, "field 'txtLabel'");
        view = finder.findRequiredView(source, R.id.txtDescription, "field 'txtDescription'");
        target.descriptionText = finder.castView(view, R.id.txtDescription, "field 'txtDescription'");
        view = finder.findRequiredView(source, R.id.txtDistance, "field 'txtDistance'");
        target.distanceText = finder.castView(view, R.id.txtDistance, "field 'txtDistance'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        // The details and labelDescription views go into one list so the adapter can show or hide
        // both with a single ButterKnife.apply call. They are kept as plain View, so no cast is
        // needed.
        target.detailViews = ButterKnife.Finder.listOf(
                finder.<View>findRequiredView(source, R.id.details, "field 'details'"),
                finder.<View>findRequiredView(source, R.id.labelDescription, "field 'details'"));
    }

    @Override
    public void reset(T target) {
        target.imageIcon = null;
        target.labelText = null;
        target.descriptionText = null;
        target.distanceText = null;
        target.indicator = null;
        target.detailViews = null;
    }
}
