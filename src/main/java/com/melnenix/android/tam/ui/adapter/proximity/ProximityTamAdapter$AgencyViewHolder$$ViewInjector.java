/*
 * Finds the distance and name text views of an agency row in the source, casts them and stores
 * them on the holder; reset sets both back to null. Both are required, so a layout lacking either
 * one fails at inject time.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ProximityTamAdapter$AgencyViewHolder$$ViewInjector<T extends ProximityTamAdapter.AgencyViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, 2131296649, "field 'txtDistance'"), 2131296649, "field 'txtDistance'");
    target.distanceView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296661, "field 'txtName'"), 2131296661, "field 'txtName'");
    target.nameView = (TextView) view;
  }

  @Override public void reset(T target) {
    target.distanceView = null;
    target.nameView = null;
  }
}
