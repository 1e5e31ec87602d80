/*
 * Finds the distance, address and favorite views of a car station row in the source and stores
 * them on the holder, checking each type through castView; reset clears all three fields. Each
 * lookup is required, so the row layout must contain all of them.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

public class ProximitySelfCarAdapter$StationViewHolder$$ViewInjector<T extends ProximitySelfCarAdapter.StationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, 2131296649, "field 'txtDistance'"), 2131296649, "field 'txtDistance'");
    target.distanceView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296634, "field 'txtAddress'"), 2131296634, "field 'txtAddress'");
    target.addressView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296355, "field 'favoriteCheckBox'"), 2131296355, "field 'favoriteCheckBox'");
    target.favoriteCheckBox = (FavoriteCheckBox) view;
  }

  /**
   * Nulls the fields so the holder drops its view references.
   */
  @Override public void reset(T target) {
    target.distanceView = null;
    target.addressView = null;
    target.favoriteCheckBox = null;
  }
}
