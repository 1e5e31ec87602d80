/*
 * Binds the row views of a StopSequenceAdapter.ViewHolder to its fields by resource id, and clears
 * them again. inject looks up each of the five views in the source, casts it to the field's type
 * and assigns it. reset nulls the same five fields, so the holder keeps no view references.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class StopSequenceAdapter$ViewHolder$$ViewInjector<T extends StopSequenceAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails here. The quoted field
    // name only labels that failure.
    view = finder.findRequiredView(source, R.id.line_indicator, "field 'lineIndicator'");
    target.lineIndicator = finder.castView(view, R.id.line_indicator, "field 'lineIndicator'");
    view = finder.findRequiredView(source, R.id.txt_stop, "field 'txtStop'");
    target.txtStop = finder.castView(view, R.id.txt_stop, "field 'txtStop'");
    view = finder.findRequiredView(source, R.id.real_time_info, "field 'nextPassage'");
    target.nextPassage = finder.castView(view, R.id.real_time_info, "field 'nextPassage'");
    view = finder.findRequiredView(source, R.id.progress_real_time, "field 'progressRealTime'");
    target.progressRealTime = finder.castView(view, R.id.progress_real_time, "field 'progressRealTime'");
    view = finder.findRequiredView(source, R.id.connections, "field 'connections'");
    target.connections = finder.castView(view, R.id.connections, "field 'connections'");
  }

  public void reset(T target) {
    target.lineIndicator = null;
    target.txtStop = null;
    target.nextPassage = null;
    target.progressRealTime = null;
    target.connections = null;
  }
}
