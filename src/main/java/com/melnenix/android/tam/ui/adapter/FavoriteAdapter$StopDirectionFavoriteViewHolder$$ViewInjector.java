/*
 * Extends the basic favorite row binding for stop-direction rows: inject and reset first handle
 * the parent's four fields and then set or clear the line icon, so the subclass holder gets all
 * five views.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.widget.LineIcon;

public class FavoriteAdapter$StopDirectionFavoriteViewHolder$$ViewInjector<T extends FavoriteAdapter.StopDirectionFavoriteViewHolder> extends FavoriteAdapter$SimpleFavoriteViewHolder$$ViewInjector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.lineIcon = (LineIcon) finder.castView((View) finder.findRequiredView(source, R.id.lineIcon, "field 'lineIcon'"), R.id.lineIcon, "field 'lineIcon'");
  }

  @Override 
  public void reset(T target) {
    super.reset(target);

    target.lineIcon = null;
  }
}
