/*
 * Builds criteria on favorite itineraries by departure and arrival search ids, with three states
 * per id. Null adds no condition, -1 requires the column to be NULL, and any other value requires
 * equality. The by-methods map a null argument to -1, so byDepartureId(null) finds itineraries
 * with no departure id.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.favorites.FavoriteItinerary;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItineraryCriteria extends Criteria<FavoriteItinerary> {

    private boolean filtered = false;

    private Long departureId;
    private Long arrivalId;

    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    protected void build() {
        StringBuilder builder = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        if (departureId != null) {
            // The comparison with a long literal unboxes departureId, so values are compared, not
            // references.
            if (departureId != -1L) {
                appendEquals(builder, "id_search_departure");
                arguments.add(String.valueOf(departureId));
            } else {
                // IS NULL takes no placeholder, so nothing is added to arguments here.
                appendIsNull(builder, "id_search_departure");
            }
        }

        if (arrivalId != null) {
            if (arrivalId != -1L) {
                appendEquals(builder, "id_search_arrival");
                arguments.add(String.valueOf(arrivalId));
            } else {
                appendIsNull(builder, "id_search_arrival");
            }
        }

        setWhereClause(builder.toString());
        // For byDepartureId(5L) and byArrivalId(null) the clause is "id_search_departure = ? AND
        // id_search_arrival IS NULL" with arguments ["5"].
        setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public FavoriteItineraryCriteria byDepartureId(Long departureId) {
        filtered = true;

        // Mixing Long and the int -1 makes the conditional a long, boxed back into a Long; the
        // unboxing is reached only when departureId is non-null.
        this.departureId = (departureId != null) ? departureId : -1;

        return this;
    }

    public FavoriteItineraryCriteria byArrivalId(Long arrivalId) {
        filtered = true;

        this.arrivalId = (arrivalId != null) ? arrivalId : -1;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteItineraryCriteria criteria = (FavoriteItineraryCriteria) o;

        if (departureId != null ? !departureId.equals(criteria.departureId) : criteria.departureId != null)
            return false;
        return arrivalId != null ? arrivalId.equals(criteria.arrivalId) : criteria.arrivalId == null;

    }

    @Override
    public int hashCode() {
        int result = departureId != null ? departureId.hashCode() : 0;
        result = 31 * result + (arrivalId != null ? arrivalId.hashCode() : 0);
        return result;
    }

}
