/*
 * Butter Knife binding for one result page. inject stores the itinerary list and its empty-state
 * switcher on the fragment, and routes list item clicks to onItineraryClick with the parent and
 * position. reset drops both references. There is no parent binder, so it implements the injector
 * interface directly.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

/**
 * Binds the views and item click handler of {@link ItineraryResultPageFragment}.
 */
public class ItineraryResultPageFragment$$ViewInjector<T extends ItineraryResultPageFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    
    View view;
    view = (View) finder.findRequiredView(source, 2131296474, "field 'listItinerary' and method 'onItineraryClick'");
    target.listItinerary = (ListView) finder.castView(view, 2131296474, "field 'listItinerary'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItineraryClick(parent, position);
      }
    });
    view = (View) finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    // The switcher is looked up under the platform's empty-view ID.
    target.emptyView = (ViewSwitcher) finder.castView(view, android.R.id.empty, "field 'emptyView'");
  }

  @Override
  public void reset(T target) {
    
    // Called from the fragment's onDestroyView, so the fields stop pointing at views that are
    // gone.
    target.listItinerary = null;
    target.emptyView = null;
  }
}
