/*
 * Wires a bike station row's views into its holder. Distance, bike count, free places, payment
 * icon and favorite checkbox are each found by resource id and cast to their field type, and reset
 * nulls all six fields.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;

import butterknife.ButterKnife;

public class ProximityBikeAdapter$StationViewHolder$$ViewInjector<T extends ProximityBikeAdapter.StationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296649, "field 'txtDistance'");
    target.distanceView = finder.castView(view, 2131296649, "field 'txtDistance'");
    view = finder.findRequiredView(source, 2131296638, "field 'txtBikes'");
    target.bikesView = finder.castView(view, 2131296638, "field 'txtBikes'");
    view = finder.findRequiredView(source, 2131296662, "field 'txtPlaces'");
    target.placesView = finder.castView(view, 2131296662, "field 'txtPlaces'");
    view = finder.findRequiredView(source, 2131296452, "field 'imgPaymentCB'");
    target.paymentIcon = finder.castView(view, 2131296452, "field 'imgPaymentCB'");
    // The station and park holders read the favorite checkbox and the distance view from the same
    // resource ids.
    view = finder.findRequiredView(source, 2131296358, "field 'favoriteCheckBox'");
    target.favoriteCheckBox = finder.castView(view, 2131296358, "field 'favoriteCheckBox'");
    // Two distinct views share the progressBars field and are collected into one list, so they can
    // be shown or hidden together.
    target.progressBars = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, 2131296515, "field 'progressBars'"), 
        (View) finder.findRequiredView(source, 2131296516, "field 'progressBars'")
    );
  }

  @Override public void reset(T target) {
    target.distanceView = null;
    target.bikesView = null;
    target.placesView = null;
    target.paymentIcon = null;
    target.favoriteCheckBox = null;
    target.progressBars = null;
  }
}
