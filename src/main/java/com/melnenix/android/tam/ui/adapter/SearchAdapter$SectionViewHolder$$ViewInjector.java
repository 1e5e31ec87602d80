/*
 * Binds a SearchAdapter.SectionViewHolder's text1 field to the platform text1 view of the header
 * layout, and clears it in reset.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class SearchAdapter$SectionViewHolder$$ViewInjector<T extends SearchAdapter.SectionViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, android.R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, android.R.id.text1, "field 'text1'");
  }

  @Override public void reset(T target) {
    target.text1 = null;
  }
}
