/*
 * Binds LineIndicatorActivity's view fields and its direction click handler through ButterKnife,
 * on top of the DrawerActivity injector. inject calls the superclass first so the inherited views
 * are bound before these. It then looks up each required view by id in source, casts it into the
 * target field and wires a debounced click listener. reset nulls the same four fields after the
 * superclass reset.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * A DI helper for {@link LineIndicatorActivity}.
 *
 */
public class LineIndicatorActivity$$ViewInjector<T extends LineIndicatorActivity> extends DrawerActivity$$ViewInjector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that error.
    view = (View) finder.findRequiredView(source, 2131296624, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, 2131296624, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, 2131296648, "field 'txtDisruption'");
    target.txtDisruption = (TextView) finder.castView(view, 2131296648, "field 'txtDisruption'");
    view = (View) finder.findRequiredView(source, 2131296340, "field 'btnDirection'");
    target.btnDirection = (TextView) finder.castView(view, 2131296340, "field 'btnDirection'");
    view = (View) finder.findRequiredView(source, 2131296476, "field 'listStops'");
    target.listStops = (ListView) finder.castView(view, 2131296476, "field 'listStops'");
    
    // The click handler is attached to a view id other than the one stored in btnDirection.
    view = (View) finder.findRequiredView(source, 2131296341, "method 'onChangeDirectionClick'");
    // DebouncingOnClickListener drops rapid repeated clicks, so one burst of taps changes the
    // direction only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          
          target.onChangeDirectionClick();
        }
      });
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    
    // Clearing the fields releases the views, so the activity holds no references to a layout it
    // no longer shows.
    target.toolbar = null;
    target.txtDisruption = null;
    target.btnDirection = null;
    target.listStops = null;
  }
}
