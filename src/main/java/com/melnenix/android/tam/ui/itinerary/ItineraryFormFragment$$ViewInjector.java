/*
 * Binds the fragment's view fields to views found in an inflated layout and wires their listeners
 * to the fragment's methods. inject looks up each view by resource id through the Finder, which
 * fails if a required view is absent. It stores the view in the target and attaches either a
 * debounced click listener or an item-selected listener. reset nulls the same fields, so the
 * fragment stops holding views once its view is torn down.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ItineraryFormFragment$$ViewInjector<T extends ItineraryFormFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Departure and arrival share one handler, openPlaceSearch, which tells them apart by the
    // clicked view's id; castParam checks that the clicked view is a TextView before the call.
    view = finder.findRequiredView(source, 2131296642, "field 'txtDeparture' and method 'onExtremitiesClick'");
    target.departureView = finder.castView(view, 2131296642, "field 'txtDeparture'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.openPlaceSearch(finder.<TextView>castParam(p0, "doClick", 0, "onExtremitiesClick", 0));
      }
    });
    view = finder.findRequiredView(source, 2131296636, "field 'txtArrival' and method 'onExtremitiesClick'");
    target.arrivalView = finder.castView(view, 2131296636, "field 'txtArrival'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.openPlaceSearch(finder.<TextView>castParam(p0, "doClick", 0, "onExtremitiesClick", 0));
      }
    });
    view = finder.findRequiredView(source, 2131296641, "field 'txtDate' and method 'onDateClick'");
    target.dateView = finder.castView(view, 2131296641, "field 'txtDate'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showDatePicker();
      }
    });
    view = finder.findRequiredView(source, 2131296666, "field 'txtTime' and method 'onTimeClick'");
    target.timeView = finder.castView(view, 2131296666, "field 'txtTime'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showTimePicker();
      }
    });
    // Both spinners pass the adapter view and the selected position to updateSpinnerDescription,
    // which picks its text array by spinner id; onNothingSelected does nothing, so the last
    // description stays.
    view = finder.findRequiredView(source, 2131296575, "field 'spinDirectionChoice' and method 'onSpinnerChanged'");
    target.directionSpinner = finder.<Spinner>castView(view, 2131296575, "field 'spinDirectionChoice'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.updateSpinnerDescription(p0,p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, 2131296574, "field 'spinAlgorithm' and method 'onSpinnerChanged'");
    target.algorithmSpinner = finder.<Spinner>castView(view, 2131296574, "field 'spinAlgorithm'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.updateSpinnerDescription(p0,p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, 2131296346, "field 'btnValidate' and method 'onValidateClick'");
    // Kept as a plain View with no cast, since the fragment only toggles its enabled state.
    target.validateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.searchItinerary();
      }
    });
    // This view is looked up only to attach the swap handler; no field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131296341, "method 'onButtonInverseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.swapEndpoints();
      }
    });
    // The three checkboxes go into one array in this order; searchItinerary walks it and maps each
    // checked box to a transport mode by view id.
    target.modeChecks = ButterKnife.Finder.arrayOf(
        (Checkable) finder.findRequiredView(source, 2131296359, "field 'chkModes'"),
        (Checkable) finder.findRequiredView(source, 2131296360, "field 'chkModes'"),
        (Checkable) finder.findRequiredView(source, 2131296361, "field 'chkModes'")
    );
  }

  /**
   * Nulls every field set in inject; the listeners attached there are not removed from the views.
   */
  @Override public void reset(T target) {
    target.departureView = null;
    target.arrivalView = null;
    target.dateView = null;
    target.timeView = null;
    target.directionSpinner = null;
    target.algorithmSpinner = null;
    target.validateButton = null;
    target.modeChecks = null;
  }
}
