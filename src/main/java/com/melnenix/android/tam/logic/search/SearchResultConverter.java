/*
 * Turns Stopzone, Poi and AutocompleteResult objects into SearchResults. Local models become LOCAL
 * results of type STOP or POI with their own position. Autocomplete hits become REMOTE ADDRESS
 * results. Their position falls back to (0,0) when either coordinate is zero, and they are dropped
 * when their type is in the exclusion list. Any other class is logged and converted to null.
 */
package com.melnenix.android.tam.logic.search;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.model.remote.AutocompleteResult;

import java.util.Arrays;

public class SearchResultConverter {

    private static final LatLng defaultPosition = new LatLng(0.0, 0.0);

    /**
     * Sorted once in the static block because Arrays.binarySearch only works on a sorted array.
     * The list is empty, so no autocomplete type is excluded.
     */
    private static final String[] excludedIds;

    static {
        excludedIds = new String[]{};
        Arrays.sort(excludedIds);
    }

    /**
     * Callers must handle null: it is returned for unsupported classes and for excluded
     * autocomplete types.
     */
    public static SearchResult convert(Object o) {
        if (o instanceof Stopzone) {
            return fromStopzone((Stopzone) o);
        } else if (o instanceof Poi) {
            return fromPoi((Poi) o);
        } else if (o instanceof AutocompleteResult) {
            return fromAutocomplete((AutocompleteResult) o);
        }
        Logger.e("Unsupported class %s cannot be converted to SearchResult", o.getClass());
        return null;
    }

    private static SearchResult fromStopzone(Stopzone stopzone) {
        return new SearchResult(
                SearchResult.Source.LOCAL,
                stopzone.getTamId(),
                stopzone.getName(),
                stopzone.getLocalityName(),
                SearchResult.Type.STOP,
                stopzone.getLatLng()
        );
    }

    private static SearchResult fromPoi(Poi poi) {

        return new SearchResult(
                SearchResult.Source.LOCAL,
                poi.getCitywayId(),
                poi.getName(),
                poi.getCity(),
                SearchResult.Type.POI,
                poi.getLatLng()
        );
    }

    private static SearchResult fromAutocomplete(AutocompleteResult result) {
        // A non-negative binarySearch index means the hit's type is in the exclusion list.
        if (Arrays.binarySearch(excludedIds, result.getType()) >= 0) {
            return null;
        }
        LatLng position;
        // Both coordinates must be nonzero. (43.6, 3.9) is kept, while (43.6, 0.0) falls back to
        // the placeholder that hasPosition reports as missing.
        if (result.getLat() != 0.0D && result.getLon() != 0.0D) {
            position = new LatLng(result.getLat(), result.getLon());
        } else {
            position = defaultPosition;
        }
        return new SearchResult(
                SearchResult.Source.REMOTE,
                result.getId(),
                result.getName(),
                result.getCity(),
                SearchResult.Type.ADDRESS, //Always ADDRESS
                position
        );
    }
}
