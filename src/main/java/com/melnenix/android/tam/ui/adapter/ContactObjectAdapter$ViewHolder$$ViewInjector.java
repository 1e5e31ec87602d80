/*
 * Binds a contact row holder to its view: inject looks up the required android.R.id.text1 view in
 * the source and stores it as the label, and reset clears the label again.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ContactObjectAdapter$ViewHolder$$ViewInjector<T extends ContactObjectAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.label = (TextView) finder.castView((View) finder.findRequiredView(source, android.R.id.text1, "field 'text1'"), android.R.id.text1, "field 'text1'");
  }

  @Override 
  public void reset(T target) {

    target.label = null;

  }
}
