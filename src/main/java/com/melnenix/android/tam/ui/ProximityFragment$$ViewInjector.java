/*
 * Binds four views of ProximityFragment from the inflated layout by id and clears them again on
 * reset. A view missing from the layout makes findRequiredView throw, and the message names the
 * field.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.tam.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * A view injector.
 */
public class ProximityFragment$$ViewInjector<T extends ProximityFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.castView((View) finder.findRequiredView(source, R.id.sliding_layout, "field 'slidingLayout'"), R.id.sliding_layout, "field 'slidingLayout'");
    target.slidingLayout = (SlidingUpPanelLayout) view;
    // No castView here because the target field is a plain View, so any view type with this id is
    // accepted.
    view = (View) finder.findRequiredView(source, R.id.sliding_panel, "field 'slidingPanel'");
    target.slidingPanel = (View) view;
    view = (View) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
    view = (View) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  @Override
  public void reset(T target) {
    // Runs through ButterKnife.reset in onDestroyView(), so these fields are null whenever the
    // fragment has no view.
    target.slidingLayout = null;
    target.slidingPanel = null;
    target.tabs = null;
    target.pager = null;
  }
}
