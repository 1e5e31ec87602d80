/*
 * Binds the four view fields of a SearchAdapter.ItemViewHolder by looking each one up by id in the
 * given source and casting it to the field's type; reset clears them again.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class SearchAdapter$ItemViewHolder$$ViewInjector<T extends SearchAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the row layout must contain all four views.
    view = (View) finder.findRequiredView(source, 2131296449, "field 'imgHistoryIcon'");
    target.imgHistoryIcon = finder.castView(view, 2131296449, "field 'imgHistoryIcon'");
    view = (View) finder.findRequiredView(source, 2131296661, "field 'txtName'");
    target.txtName = finder.castView(view, 2131296661, "field 'txtName'");
    view = (View) finder.findRequiredView(source, 2131296639, "field 'txtCity'");
    target.txtCity = finder.castView(view, 2131296639, "field 'txtCity'");
    view = (View) finder.findRequiredView(source, 2131296358, "field 'chkFavorite'");
    target.chkFavorite = finder.castView(view, 2131296358, "field 'chkFavorite'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void reset(T target) {
    target.imgHistoryIcon = null;
    target.txtName = null;
    target.txtCity = null;
    target.chkFavorite = null;
  }
}
