/*
 * Binds the basic favorite row holder: inject looks up the required image, favorite checkbox, name
 * and location views in the source and assigns them to the holder, and reset clears all four.
 * Every layout used with this holder must contain all four ids, or findRequiredView fails.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

public class FavoriteAdapter$SimpleFavoriteViewHolder$$ViewInjector<T extends FavoriteAdapter.SimpleFavoriteViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup passes a field description, which is used in the error message when the view is
    // missing.
    target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.checkBox = (FavoriteCheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'"), R.id.checkBox, "field 'checkBox'");
    target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.location = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.location, "field 'location'"), R.id.location, "field 'location'");
  }

  @Override 
  public void reset(T target) {
    target.image = null;
    target.checkBox = null;
    target.name = null;
    target.location = null;
  }
}
