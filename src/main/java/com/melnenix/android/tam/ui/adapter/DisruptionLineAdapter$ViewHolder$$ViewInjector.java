/*
 * Binds a disruption detail row holder: inject finds the required title and date text views in the
 * source and assigns them, and reset nulls both so the holder no longer references those views.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class DisruptionLineAdapter$ViewHolder$$ViewInjector<T extends DisruptionLineAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'"), R.id.txtTitle, "field 'txtTitle'");
    target.date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtDate, "field 'txtDate'"), R.id.txtDate, "field 'txtDate'");
  }

  @Override 
  public void reset(T target) {

    target.title = null;
    target.date = null;

  }
}
