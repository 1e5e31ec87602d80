/*
 * Butter Knife view binding for ItineraryResultActivity. inject first lets the DrawerActivity
 * binder fill its own views. It then finds each required view in the source by resource ID, casts
 * it, stores it on the target, and wires three buttons to the activity's handlers. reset clears
 * the same fields after the parent's reset, so both methods must change together when a bound
 * field is added.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melnenix.android.tam.ui.DrawerActivity$$ViewInjector;

/**
 * Binds the views and click handlers of {@link ItineraryResultActivity}.
 */
public class ItineraryResultActivity$$ViewInjector<T extends ItineraryResultActivity> extends DrawerActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first, so the drawer's views are bound before this class binds its own.
    super.inject(finder, target, source);
    
    View view;
    // findRequiredView throws with the quoted description when the layout lacks the view, so a
    // wrong layout fails here instead of leaving a null field.
    view = (View) finder.findRequiredView(source, 2131296624, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, 2131296624, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, 2131296655, "field 'txtFrom'");
    target.txtFrom = (TextView) finder.castView(view, 2131296655, "field 'txtFrom'");
    view = (View) finder.findRequiredView(source, 2131296668, "field 'txtTo'");
    target.txtTo = (TextView) finder.castView(view, 2131296668, "field 'txtTo'");
    view = (View) finder.findRequiredView(source, 2131296507, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, 2131296507, "field 'pager'");
    view = (View) finder.findRequiredView(source, 2131296344, "field 'btnPrevious' and method 'onPageButtonClick'");
    target.btnPrevious = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both page buttons share one handler, which tells them apart by view ID.
        target.onPageButtonClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131296342, "field 'btnNext' and method 'onPageButtonClick'");
    target.btnNext = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageButtonClick(v);
      }
    });
    // Only a click handler is bound for this view; no field on the target keeps it.
    view = (View) finder.findRequiredView(source, 2131296341, "method 'onInverseButtonClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInverseButtonClick();
      }
    });
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    
    // Only the field references are dropped; the listeners set in inject stay on their views.
    target.toolbar = null;
    target.txtFrom = null;
    target.txtTo = null;
    target.pager = null;
    target.btnPrevious = null;
    target.btnNext = null;
  }
}
