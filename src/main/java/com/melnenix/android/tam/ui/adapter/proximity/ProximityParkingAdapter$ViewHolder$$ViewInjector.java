/*
 * Ties each view field of the parking row holder to its child view found in the source, and clears
 * those fields again. inject looks up each required child, checks its type through castView and
 * stores it on the holder. reset nulls the same six fields so the holder stops holding the views.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

public class ProximityParkingAdapter$ViewHolder$$ViewInjector<T extends ProximityParkingAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the child is absent, quoting the field name in its message, so
    // the row layout must contain every one of these children.
    view = finder.castView((View) finder.findRequiredView(source, 2131296634, "field 'txtAddress'"), 2131296634, "field 'txtAddress'");
    target.addressView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296649, "field 'txtDistance'"), 2131296649, "field 'txtDistance'");
    target.distanceView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296662, "field 'txtPlaces'"), 2131296662, "field 'txtPlaces'");
    target.placesView = (TextView) view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296448, "field 'imgElevatorIcon'"), 2131296448, "field 'imgElevatorIcon'");
    target.elevatorIconView = (ImageView) view;

    // The separator is stored as a plain View, so it skips the castView type check the other
    // fields go through.
    view = (View) finder.findRequiredView(source, 2131296560, "field 'separator'");
    target.separatorView = view;

    view = finder.castView((View) finder.findRequiredView(source, 2131296358, "field 'favoriteCheckBox'"), 2131296358, "field 'favoriteCheckBox'");
    target.favoriteCheckBox = (FavoriteCheckBox) view;
  }

  @Override public void reset(T target) {
    target.addressView = null;
    target.distanceView = null;
    target.placesView = null;
    target.elevatorIconView = null;
    target.separatorView = null;
    target.favoriteCheckBox = null;
  }
}
