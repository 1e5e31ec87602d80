/*
 * Binds the details screen's toolbar, tab strip and pager fields by view id after the parent class
 * binds its own drawer views; reset clears the same three fields so the activity keeps no view
 * references.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.tam.ui.DrawerActivity$$ViewInjector;

public class ItineraryDetailsActivity$$ViewInjector<T extends ItineraryDetailsActivity> extends DrawerActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup is required, so a missing id fails with the quoted field name; the found view is
    // then cast to the field's type.
    view = finder.castView((View) finder.findRequiredView(source, 2131296624, "field 'toolbar'"), 2131296624, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131296599, "field 'tabStrip'"), 2131296599, "field 'tabStrip'");
    target.tabStrip = (PagerSlidingTabStrip) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131296507, "field 'pager'"), 2131296507, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.toolbar = null;
    target.tabStrip = null;
    target.pager = null;
  }
}
