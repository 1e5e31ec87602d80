/*
 * Binds the activity's toolbar, sliding panel and view pager fields to views found in the given
 * source, after the parent injector has bound DrawerActivity's fields. findRequiredView fails when
 * a view is missing, and the description string names the field in that error. reset clears the
 * same three fields after the parent's reset, so no view reference outlives the layout.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class LocateStopzoneActivity$$ViewInjector<T extends com.melnenix.android.tam.ui.LocateStopzoneActivity>
    extends DrawerActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131296624, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, 2131296624, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131296566, "field 'slidingLayout'");
    target.slidingLayout = finder.<SlidingUpPanelLayout>castView(view, 2131296566, "field 'slidingLayout'");
    view = finder.findRequiredView(source, 2131296507, "field 'pager'");
    target.pager = finder.<ViewPager>castView(view, 2131296507, "field 'pager'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.toolbar = null;
    target.slidingLayout = null;
    target.pager = null;
  }
}
