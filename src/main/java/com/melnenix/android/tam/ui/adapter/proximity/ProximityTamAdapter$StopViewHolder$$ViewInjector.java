/*
 * Attaches the four views of a stop-on-line row to the holder: the distance header, the line icon,
 * the direction text and the next-transit widget. Each is required and type-checked through
 * castView before being stored; reset nulls all four.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.NextTransit;

public class ProximityTamAdapter$StopViewHolder$$ViewInjector<T extends ProximityTamAdapter.StopViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, 2131296649, "field 'txtDistance'"), 2131296649, "field 'txtDistance'");
    target.distanceView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296473, "field 'lineIcon'"), 2131296473, "field 'lineIcon'");
    target.lineIcon = (LineIcon) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296646, "field 'txtDirectionName'"), 2131296646, "field 'txtDirectionName'");
    target.directionNameView = (TextView) view;

    // Must be a NextTransit, since the stop holder reads its content description after populating
    // it.
    view = finder.castView((View) finder.findRequiredView(source, 2131296499, "field 'nextPassage'"), 2131296499, "field 'nextPassage'");
    target.nextPassage = (NextTransit) view;
  }

  @Override public void reset(T target) {
    target.distanceView = null;
    target.lineIcon = null;
    target.directionNameView = null;
    target.nextPassage = null;
  }
}
