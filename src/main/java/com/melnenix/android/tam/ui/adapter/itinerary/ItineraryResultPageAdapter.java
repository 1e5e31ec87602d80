/*
 * A pager adapter with one page per set of itinerary parameters. Each page fragment gets cached
 * results when putItineraries has stored them for equal parameters, and a parameters-only fragment
 * otherwise. Results must be stored before createFragment runs for that page for them to be passed
 * along.
 */
package com.melnenix.android.tam.ui.adapter.itinerary;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentManager;

import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.ui.adapter.ArrayPagerAdapter;
import com.melnenix.android.tam.ui.itinerary.ItineraryResultPageFragment;

import java.util.List;
import java.util.Locale;

public class ItineraryResultPageAdapter extends ArrayPagerAdapter<ItineraryParameters, ItineraryResultPageFragment> {

    private final SimpleArrayMap<ItineraryParameters, List<Itinerary>> resultsByParameters = new SimpleArrayMap<>();

    public ItineraryResultPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected ItineraryResultPageFragment createFragment(ItineraryParameters parameters) {
        List<Itinerary> results = resultsByParameters.get(parameters);
        return results != null
                ? (ItineraryResultPageFragment) ItineraryResultPageFragment.newInstanceWithResults(parameters, results)
                : (ItineraryResultPageFragment) ItineraryResultPageFragment.newInstance(parameters);
    }

    @Override
    protected String buildTag(ItineraryParameters parameters) {
        // Tags join departure and arrival times as "departure - arrival", so two parameter sets
        // with the same times produce the same tag.
        return String.format(Locale.US, "%s - %s", parameters.getDepartureTime(), parameters.getArrivalTime());
    }

    public void putItineraries(ItineraryParameters parameters, List<Itinerary> itineraries) {
        resultsByParameters.put(parameters, itineraries);
    }

}
