/*
 * Wires the distance, name and favorite checkbox views of a ParkViewHolder row into the holder by
 * resource id, each through findRequiredView and a cast to the field's type. reset nulls the same
 * three fields so the holder drops its view references.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;

import butterknife.ButterKnife;

public class ProximityBikeAdapter$ParkViewHolder$$ViewInjector<T extends ProximityBikeAdapter.ParkViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296649, "field 'txtDistance'");
    target.distanceView = finder.castView(view, 2131296649, "field 'txtDistance'");
    view = finder.findRequiredView(source, 2131296661, "field 'txtName'");
    target.nameView = finder.castView(view, 2131296661, "field 'txtName'");
    view = finder.findRequiredView(source, 2131296358, "field 'favoriteCheckBox'");
    target.favoriteCheckBox = finder.castView(view, 2131296358, "field 'favoriteCheckBox'");
  }

  @Override public void reset(T target) {
    target.distanceView = null;
    target.nameView = null;
    target.favoriteCheckBox = null;
  }
}
