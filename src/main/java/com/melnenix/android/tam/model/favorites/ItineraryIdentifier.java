/*
 * Value key that pairs a departure search id with an arrival search id; either side may be null.
 */
package com.melnenix.android.tam.model.favorites;

/**
 * Représente ce qui permet d'identifier un itinéraire.
 */
public class ItineraryIdentifier {
    private Long searchDepartureId;
    private Long searchArrivalId;

    public ItineraryIdentifier(Long searchDepartureId, Long searchArrivalId) {
        this.searchDepartureId = searchDepartureId;
        this.searchArrivalId = searchArrivalId;
    }

    public Long getDepartureId() {
        return searchDepartureId;
    }

    public Long getArrivalId() {
        return searchArrivalId;
    }

    /**
     * Compares each side in a null-aware way: two nulls match, but a null and a value do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItineraryIdentifier that = (ItineraryIdentifier) o;

        if (searchDepartureId != null ? !searchDepartureId.equals(that.searchDepartureId) : that.searchDepartureId != null)
            return false;
        return searchArrivalId != null ? searchArrivalId.equals(that.searchArrivalId) : that.searchArrivalId == null;

    }

    /**
     * Combines the two sides as 31 times the departure hash plus the arrival hash, counting null
     * as 0; ids 3 and 5 give 31*3+5 = 98.
     */
    @Override
    public int hashCode() {
        int result = searchDepartureId != null ? searchDepartureId.hashCode() : 0;
        result = 31 * result + (searchArrivalId != null ? searchArrivalId.hashCode() : 0);
        return result;
    }
}
