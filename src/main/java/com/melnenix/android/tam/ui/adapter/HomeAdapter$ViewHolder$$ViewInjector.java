/*
 * Binds a navigation tile holder: inject finds the required background image and label text views
 * in the source and assigns them, and reset nulls both so the holder drops its view references.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class HomeAdapter$ViewHolder$$ViewInjector<T extends HomeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.background = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imgBackground, "field 'imgBackground'"), R.id.imgBackground, "field 'imgBackground'");
    target.label = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtLabel, "field 'txtLabel'"), R.id.txtLabel, "field 'txtLabel'");
  }

  @Override 
  public void reset(T target) {

    target.background = null;
    target.label = null;

  }
}
