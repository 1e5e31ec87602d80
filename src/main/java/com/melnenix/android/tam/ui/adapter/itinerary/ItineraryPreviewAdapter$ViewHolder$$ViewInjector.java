/*
 * Wires the six views of an itinerary preview row into the holder's fields and later clears them.
 * inject finds each view by resource id through findRequiredView, which fails when the layout
 * lacks it, and casts it to the field's type. reset nulls every field so the holder no longer
 * references the row's views.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import android.view.View;

import butterknife.ButterKnife;

public class ItineraryPreviewAdapter$ViewHolder$$ViewInjector<T extends ItineraryPreviewAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296641, "field 'txtDate'");
    target.dateView = finder.castView(view, 2131296641, "field 'txtDate'");
    view = finder.findRequiredView(source, 2131296643, "field 'txtDepartureTime'");
    target.departureView = finder.castView(view, 2131296643, "field 'txtDepartureTime'");
    view = finder.findRequiredView(source, 2131296637, "field 'txtArrivalTime'");
    target.arrivalView = finder.castView(view, 2131296637, "field 'txtArrivalTime'");
    view = finder.findRequiredView(source, 2131296650, "field 'txtDuration'");
    target.durationView = finder.castView(view, 2131296650, "field 'txtDuration'");
    view = finder.findRequiredView(source, 2131296460, "field 'itineraryPreview'");
    target.previewView = finder.castView(view, 2131296460, "field 'itineraryPreview'");
    // The disruption view is stored without a cast, since its field is a plain View.
    view = finder.findRequiredView(source, 2131296472, "field 'lineDisruption'");
    target.disruptionView = view;
  }

  @Override public void reset(T target) {
    target.dateView = null;
    target.departureView = null;
    target.arrivalView = null;
    target.durationView = null;
    target.previewView = null;
    target.disruptionView = null;
  }
}
