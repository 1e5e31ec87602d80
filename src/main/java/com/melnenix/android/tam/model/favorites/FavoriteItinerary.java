/*
 * Itinerary favorite that stores the row ids of a departure search result and an arrival search
 * result. Once those two results are attached as a list, it launches a result screen for that
 * trip. Display names come from the results' search names. An end given as null uses one shared
 * fallback string instead.
 */
package com.melnenix.android.tam.model.favorites;

import android.content.Context;
import android.content.Intent;

import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryAlgorithm;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryTransportMode;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity;

import java.util.EnumSet;
import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class FavoriteItinerary extends Favorite<List<SearchResult>> {

    @Column(value = "id_search_departure")
    private Long idSearchDeparture;

    @Column(value = "id_search_arrival")
    private Long idSearchArrival;

    public static String MY_POSITION = "MY_POSITION";

    public FavoriteItinerary() {
        idSearchDeparture = null;
        idSearchArrival = null;
    }

    /**
     * A null departure or arrival keeps its id null and takes the fallback string as its display
     * name; context is only read in that case.
     */
    public FavoriteItinerary(final Context context, SearchResult departure, SearchResult arrival, int favoriteType) {
        super(favoriteType, departure != null ? departure.getSearchName() : context.getString(2131820748),
                arrival != null ? arrival.getSearchName() : context.getString(2131820748));
        if (departure != null) {
            idSearchDeparture = departure.getRowId();
        }
        if (arrival != null) {
            idSearchArrival = arrival.getRowId();
        }

    }

    public Long getIdSearchDeparture() {
        return idSearchDeparture;
    }

    public Long getIdSearchArrival() {
        return idSearchArrival;
    }

    /**
     * Stores the list only; unlike setResults, it leaves the display strings at their previous
     * values.
     */
    @Override
    public void setExtraDatas(List<SearchResult> searchResults) {
        super.setExtraDatas(searchResults);
    }
    public void setResults(final Context context, List<SearchResult> searchResults) {
        super.setExtraDatas(searchResults);
        updateDisplayStrings(context,searchResults);
    }

    /**
     * Expects at least two entries: index 0 is the departure and index 1 the arrival. Either entry
     * may be null, which selects the fallback string for that line.
     */
    private void updateDisplayStrings(final Context context,List<SearchResult> searchResults) {
        SearchResult departurePoi = searchResults.get(0);
        if (departurePoi != null) {
            firstDisplayString = departurePoi.getSearchName();
        } else {
            firstDisplayString = context.getString(2131820748);
        }

        SearchResult arrivalPoi = searchResults.get(1);
        if (arrivalPoi != null) {
            secondDisplayString = arrivalPoi.getSearchName();
        } else {
            secondDisplayString = context.getString(2131820748);
        }
    }
    @Override
    public int getIconResId() {
        return 2131230930;
    }
    /**
     * Needs the results list set with at least two entries. The search starts at the current date
     * and time, uses the TAM and walking modes and the fastest algorithm, so each opening builds a
     * fresh query.
     */
    @Override
    public Intent createIntent(final Context context) {
        ItineraryParameters itineraryParameters = new ItineraryParameters();
        itineraryParameters.setDeparture(getExtraDatas().get(0));
        itineraryParameters.setArrival(getExtraDatas().get(1));
        itineraryParameters.setModes(EnumSet.of(ItineraryTransportMode.TAM, ItineraryTransportMode.WALK));
        itineraryParameters.setDepartureDateTime(LocalDate.now(), LocalTime.now());
        itineraryParameters.setAlgorithm(ItineraryAlgorithm.FASTEST);
        return ItineraryResultActivity.createIntent(context, itineraryParameters);
    }

    @Override
    public int getCategory() {
        return 2;
    }

}
