/*
 * One page of itinerary results. It runs a single search for its parameters, lists the returned
 * itineraries, and reports them to the hosting activity through Host so the activity can add
 * neighbouring pages. Results come from the arguments bundle, from saved state, or from a
 * TamService call. When the parameters lack an end, the call waits for a location fix that fills
 * in the current position. A new ItineraryCallback is made at each start and cancelled at stop,
 * and it holds the fragment weakly, so late responses after stop are dropped.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.play.geoloc.LocationParameters;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.location.SimpleLocationService;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.BaseFragment;
import com.melnenix.android.tam.ui.adapter.itinerary.ItineraryPreviewAdapter;
import com.melnenix.android.tam.ui.utility.Toaster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItineraryResultPageFragment extends BaseFragment {
    /**
     * Called from every showItineraries, including the re-show of held results at each start and
     * empty lists.
     */
    public interface Host {
        void onResultsLoaded(ItineraryResultPageFragment fragment, ItineraryParameters params, List<Itinerary> itineraries);
    }

    /**
     * Static, so it holds no hidden reference to the fragment. The weak reference lets a response
     * that comes after the fragment is collected be ignored.
     */
    private static class ItineraryCallback implements Callback {
        private final WeakReference<ItineraryResultPageFragment> fragmentRef;
        private boolean cancelled;

        public ItineraryCallback(ItineraryResultPageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * A null body becomes an empty list, so the page shows its empty state and the host always
         * gets a non-null list.
         */
        public void deliver(List<Itinerary> itineraries, @SuppressWarnings("unused") Response response) {
            ItineraryResultPageFragment fragment = fragmentRef.get();
            if (fragment != null && !cancelled) {
                if (itineraries == null) {
                    itineraries = Collections.emptyList();
                }

                fragment.showItineraries(itineraries);
            }
        }

        @Override
        public void success(Object result, Response response) {
            // The raw callback hands over an Object; it is cast to the itinerary list the service
            // returns.
            deliver((List<Itinerary>) result, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // Errors are dropped under the same conditions as results: the fragment is gone or the
            // callback is cancelled.
            ItineraryResultPageFragment fragment = fragmentRef.get();
            if (fragment != null && !cancelled) {
                fragment.showError(error);
            }
        }

        /**
         * Set when the fragment stops; there is no way to reset it, so the next start makes a new
         * callback.
         */
        public void cancel() {
            cancelled = true;
        }
    }

    private static final String ARGUMENT_ITINERARY_PARAMETERS = "ARGUMENT_ITINERARY_PARAMETERS";
    private static final String ARGUMENT_ITINERARY_RESULT = "ARGUMENT_ITINERARY_RESULT";
    private static final String STATE_RESULT = "STATE_RESULT";

    /**
     * A page with no results, so its first start runs a search.
     */
    public static Fragment newInstance(ItineraryParameters parameters) {
        Fragment fragment = new ItineraryResultPageFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_ITINERARY_PARAMETERS, parameters);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * A page that already has results, so onStart shows them without a network call. An ArrayList
     * is stored as is and any other list is copied, because the bundle needs an ArrayList. A null
     * list throws NullPointerException in that copy.
     */
    public static Fragment newInstanceWithResults(ItineraryParameters parameters, List<Itinerary> itineraries) {
        Fragment fragment = new ItineraryResultPageFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_ITINERARY_PARAMETERS, parameters);
        arguments.putParcelableArrayList(ARGUMENT_ITINERARY_RESULT,
                itineraries instanceof ArrayList ? (ArrayList<Itinerary>) itineraries : new ArrayList<>(itineraries));
        fragment.setArguments(arguments);

        return fragment;
    }

    protected ListView listItinerary;

    protected ViewSwitcher emptyView;

    @Inject
    protected TamService tamService;

    @Inject
    protected ConnectivityChecker connectivityChecker;

    @Inject
    protected DataAccess dataAccess;

    @Inject
    protected Toaster toaster;

    /**
     * Created only for incomplete parameters; onStop stops its updates.
     */
    private SimpleLocationService locationService;
    /**
     * One callback per start, so cancelling it at stop silences every request made since that
     * start.
     */
    private ItineraryCallback callback;
    /**
     * Null means not loaded yet, and the next start searches. An empty list counts as loaded.
     */
    private List<Itinerary> itineraries;
    private ItineraryParameters parameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        parameters = arguments.getParcelable(ARGUMENT_ITINERARY_PARAMETERS);
        // Stays null unless the page was made with newInstanceWithResults.
        itineraries = arguments.getParcelableArrayList(ARGUMENT_ITINERARY_RESULT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(2131492928, container, false);
        ButterKnife.inject(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list shows the switcher in its place while the list's adapter has no items.
        listItinerary.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved results take precedence over the arguments. Only non-empty results are saved, so
        // after recreation a page that had an empty result searches again.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_RESULT)) {
            this.itineraries = savedInstanceState.getParcelableArrayList(STATE_RESULT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Made before any request, so every request from this start reports through this callback.
        callback = new ItineraryCallback(this);
        if (itineraries == null) {
            loadItineraries(parameters);
        } else {
            showItineraries(itineraries);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null or empty results are not saved.
        if (itineraries != null && !itineraries.isEmpty()) {
            ArrayList<Itinerary> parcelable = new ArrayList<>(itineraries);
            outState.putParcelableArrayList(STATE_RESULT, parcelable);
        }
    }

    @Override
    public void onStop() {
        // Cancelling first drops any response still in flight. Stopping location updates keeps a
        // fix that arrives after stop from starting a search.
        callback.cancel();

        if (locationService != null) {
            locationService.stopUpdates();
        }

        super.onStop();

    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public void onItineraryClick(AdapterView<?> parent, int position) {
        Itinerary itinerary = (Itinerary) parent.getItemAtPosition(position);
        // The page's parameters are attached to the itinerary before it is passed to the details
        // screen.
        itinerary.setParams(parameters);
        Intent intent = ItineraryDetailsActivity.newIntent(getActivity(), itinerary);
        startActivity(intent);
    }

    private void loadItineraries(final ItineraryParameters parameters) {
        // Offline, a notice is shown and neither the list nor the host is updated. itineraries
        // stays null, so the next start tries again.
        if (!connectivityChecker.isConnected()) {
            toaster.showNotice(2131820750);
            return;
        }

        // The first location fix fills whichever end is null, departure first, with a
        // current-position result, then searches. The parameters object is changed in place, so
        // later starts search directly.
        if (parameters.isIncomplete()) {
            locationService = new SimpleLocationService(getActivity(), new SimpleLocationService.SimpleLocationListener() {
                @Override
                public void onLocationReceived(Location location) {
                    // Updates stop on the first fix, so a single fix leads to a single search.
                    locationService.stopUpdates();
                    SearchResult result = new SearchResult(SearchResult.Source.MY_POSITION, "MY_POSITION",
                            getString(2131820748), null, SearchResult.Type.ADDRESS,
                            new LatLng(location.getLatitude(), location.getLongitude()));

                    if (parameters.getDeparture() == null) {
                        parameters.setDeparture(result);
                    } else if (parameters.getArrival() == null) {
                        parameters.setArrival(result);
                    }

                    // Reads the callback field when the fix arrives, so it uses the callback of
                    // the current start.
                    tamService.getItineraries(parameters.buildQueryParams(), callback);
                }
            });
            LocationParameters locationParameters = LocationParameters.newBuilder()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setSmallestDisplacement(200.0F)
                    .setInterval(60L)
                    .build();
            locationService.startUpdates(locationParameters);
        } else {
            tamService.getItineraries(parameters.buildQueryParams(), callback);
        }
    }

    private void showItineraries(List<Itinerary> results) {
        FragmentActivity context = getActivity();
        // Kept so a later start shows these again and onSaveInstanceState can save them.
        this.itineraries = results;

        // Shows the switcher's second child, whatever it showed before, so a restart that shows the
        // held results again does not bring back the loading child.
        emptyView.setDisplayedChild(1);

        // A new list adapter is built on each call; nothing is merged with earlier results.
        ItineraryPreviewAdapter adapter = new ItineraryPreviewAdapter(context, dataAccess, this.itineraries);
        listItinerary.setAdapter(adapter);

        // The host is notified only when the activity implements Host.
        if (context instanceof Host) {
            ((Host) context).onResultsLoaded(this, parameters, results);
        }
    }

    private void showError(Exception error) {
        // Like success, an error leaves the switcher on its second child; itineraries stays unset,
        // so the next start searches again.
        emptyView.setDisplayedChild(1);
        // Show the error message
        toaster.showMessage(2131821037);
        Logger.e("Error while retrieving itinerary results", error);
    }
}
