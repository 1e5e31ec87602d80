/*
 * Binds a disruption row holder: inject looks up the required line icon and line direction views
 * by id in the source and stores them on the holder, and reset sets both back to null. A layout
 * that lacks either view fails at inject.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.widget.LineIcon;

public class DisruptionAdapter$ViewHolder$$ViewInjector<T extends DisruptionAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.lineIcon = (LineIcon) finder.castView((View) finder.findRequiredView(source, R.id.lineIcon, "field 'lineIcon'"), R.id.lineIcon, "field 'lineIcon'");
    target.direction = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtLineDirection, "field 'txtLineDirection'"), R.id.txtLineDirection, "field 'txtLineDirection'");
  }

  @Override 
  public void reset(T target) {

    target.lineIcon = null;
    target.direction = null;

  }
}
